package app.user.presenter;

import cn.com.obrafen.ziwu.bean.UpLoadUserAvatarBean;
import cn.com.obrafen.ziwu.common.base.BaseObserver;

import app.presenter.ServicePresenter;
import app.ui.callback.UploadAvatarView;

import okhttp3.RequestBody;

import java.util.Map;

/**
 * 上传头像的 Presenter
 */
public class AvatarUploadPresenter extends ServicePresenter<UploadAvatarView> {
    public AvatarUploadPresenter(UploadAvatarView mBaseView) {
        super(mBaseView);
    }

    /**
     * 上传头像
     *
     * @param requestBody 请求参数的 map
     */
    public void uploadAvatar(Map<String, RequestBody> requestBody) {
        // This uploadAvatar takes a map of named request parts rather than a single RequestBody. The
        // UploadAvatarView receives the resulting UpLoadUserAvatarBean or the failure message.
        addDisposable(userApi.uploadAvatar(requestBody), new BaseObserver<UpLoadUserAvatarBean>(mBaseView) {
            @Override
            public void onSuccess(UpLoadUserAvatarBean bean) {
                mBaseView.onAvatarUploaded(bean);
            }

            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }
        });
    }
}
