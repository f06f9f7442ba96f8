/*
 * Base for screens that pair a layout with a presenter. onCreate registers the activity, sets
 * getLayoutId(), binds views, builds the presenter and then runs initView and initData. onDestroy
 * removes the activity from the stack, detaches the presenter and unbinds the views. It also
 * implements BaseView with the shared loading dialog and toasts, and gives subclasses a helper
 * that turns a parameter map into a JSON request body.
 */
package cn.com.obrafen.ziwu.common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.util.Map;

import app.util.ActivityStack;
import app.util.LoadingDialog;
import app.util.ToastUtils;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Activity 基类: 加载布局, 绑定控件, 创建 presenter, 再依次调用 initView 和 initData;
 * 打开的 Activity 记在 ActivityStack 里, 销毁时移除.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {
    protected P presenter;
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
        setContentView(getLayoutId());
        // Binding must follow setContentView, because it looks up views in the layout just set.
        // initView and initData come after createPresenter so they can use the presenter.
        unbinder = ButterKnife.bind(this);
        // May be null, as PickActivity returns; onDestroy checks for that before detaching.
        presenter = createPresenter();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static stack can be null here, so it is checked before removing.
        if (ActivityStack.activityStack != null) {
            ActivityStack.activityStack.remove(this);
        }
        if (presenter != null) {
            // Detaching drops the presenter's view and cancels its pending requests, so no result
            // is delivered to a destroyed screen.
            presenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public abstract P createPresenter();

    public abstract int getLayoutId();

    public abstract void initView();

    public void initData() {
    }

    /**
     * 把参数转成 json 请求体
     */
    public RequestBody requestParams(Map<String, ?> params) {
        // Each map entry becomes a JSON field, and the body is sent with a UTF-8 JSON media type.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(params).toString());
    }

    public void showtoast(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void showLoading() {
        LoadingDialog.showLoading(this);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismissLoading();
    }

    @Override
    public void showError(String msg) {
        // Errors only appear as a toast; nothing else is done with them.
        showtoast(msg);
    }
}
