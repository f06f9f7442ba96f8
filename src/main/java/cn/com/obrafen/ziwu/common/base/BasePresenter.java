/*
 * Keeps the view and the subscriptions a presenter starts through addDisposable. Each request runs
 * on the io scheduler and delivers its results on the main thread. The observer is stored so
 * detachView can cancel all of them at once.
 */
package cn.com.obrafen.ziwu.common.base;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class BasePresenter<V extends BaseView> {
    /**
     * Null after detachView, so callbacks that might arrive late must check it before use.
     */
    protected V mBaseView;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public BasePresenter(V baseView) {
        this.mBaseView = baseView;
    }

    public V getBaseView() {
        return mBaseView;
    }

    @SuppressWarnings("unchecked")
    public void addDisposable(Observable<?> observable, BaseObserver observer) {
        compositeDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    public void detachView() {
        mBaseView = null;
        // clear() disposes the current subscriptions but leaves the container usable, so later
        // addDisposable calls still work.
        compositeDisposable.clear();
    }
}
