/*
 * Subscriber base for API calls. onNext unwraps BaseModel and routes it to onSuccess or onFailure,
 * and a transport error arriving in onError also ends in onFailure with the exception message.
 */
package cn.com.obrafen.ziwu.common.base;

import io.reactivex.observers.DisposableObserver;

/**
 * 拆开BaseModel: error.code为0时交出data, 否则交出错误描述
 */
public abstract class BaseObserver<T> extends DisposableObserver<BaseModel<T>> {
    protected BaseView view;

    public BaseObserver(BaseView view) {
        this.view = view;
    }

    @Override
    public void onNext(BaseModel<T> model) {
        BaseModel.ErrorBean error = model.getError();
        // A missing error object counts as success, so onSuccess gets null data when the response
        // has neither field.
        if (error == null || error.getCode() == 0) {
            onSuccess(model.getData());
        } else {
            // The desc text is passed on, not msg, and it may be null.
            onFailure(error.getDesc());
        }
    }

    @Override
    public void onError(Throwable e) {
        // getMessage() can be null, so onFailure must accept a null message.
        onFailure(e.getMessage());
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T bean);

    public abstract void onFailure(String msg);
}
