package cn.com.obrafen.Fragment;

import androidx.fragment.app.Fragment;

/**
 * 基类fragment: BaseView.showFragment marks the shown fragment active and the others inactive,
 * and calls onShowAgain when an added fragment is shown again.
 */
public class BaseFragment extends Fragment {
    private boolean active = false;

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * 再次显示时调用
     */
    public void onShowAgain() {
    }
}
