package cn.com.drararel.state;

/**
 * The application's current state, as a code set by the screens (3 once the first-launch setup
 * has run).
 */
public class StateManager {
    private int state;

    public synchronized void setState(int state) {
        this.state = state;
    }
}
