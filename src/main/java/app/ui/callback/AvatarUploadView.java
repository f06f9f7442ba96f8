package app.ui.callback;

import app.base.BaseView;

import cn.com.obrafen.ziwu.bean.UpLoadUserAvatarBean;

/**
 * 上传用户头像回调
 */
public interface AvatarUploadView extends BaseView {


    /**
     * 展示上传头像
     */
    void showUploadAvatar(UpLoadUserAvatarBean data);

}
