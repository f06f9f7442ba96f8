/*
 * View callback invoked when a verification-code request succeeds; AuthCodeActivity shows a toast.
 */
package app.ui.callback;

import app.base.BaseView;

public interface SendCodeView extends BaseView {

    void onSendCodeSuccess();
}
