/*
 * Fragment counterpart of BaseActivity. onCreateView inflates layoutId() without attaching it,
 * binds views to that root, creates the presenter and calls initData before returning the view.
 * onDestroyView detaches the presenter and unbinds. Its BaseView methods and requestParams work
 * like the activity's but use the host activity as context.
 */
package cn.com.obrafen.ziwu.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.Map;

import app.util.LoadingDialog;
import app.util.ToastUtils;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Fragment 基类: 加载布局, 绑定控件, 创建 presenter, 再调用 initData
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView {
    protected P presenter;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(layoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        presenter = createPresenter();
        // initData runs before the view is returned, so it cannot rely on callbacks that come
        // after onCreateView.
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Teardown is tied to the view, not the fragment. Requests started in initData are
        // cancelled whenever the view is destroyed, even if the fragment itself lives on.
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public abstract P createPresenter();

    public abstract int layoutId();

    public abstract void initData();

    /**
     * 把参数转成 json 请求体
     */
    public RequestBody requestParams(Map<String, ?> params) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(params).toString());
    }

    /**
     * Overload taking only the target class; it starts that activity from the host activity.
     */
    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    @Override
    public void showLoading() {
        LoadingDialog.showLoading(getActivity());
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismissLoading();
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(getActivity(), msg);
    }
}
