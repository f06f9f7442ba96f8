package app.ui.callback;

import app.presenter.LoadingView;

import cn.com.obrafen.ziwu.bean.UpLoadUserAvatarBean;

/**
 * 头像上传结果回调接口。
 * <p>
 * 继承 {@link LoadingView}，
 * 新增头像上传成功回调。
 */
public interface UploadAvatarView extends LoadingView {

    /** 头像上传成功 */
    void onAvatarUploaded(UpLoadUserAvatarBean upLoadUserAvatarBean);
}
