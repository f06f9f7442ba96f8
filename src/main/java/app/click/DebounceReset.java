/*
 * Runnable singleton that turns Butter Knife debounced clicks back on by setting
 * DebouncingOnClickListener.enabled to true.
 */
package app.click;

import butterknife.internal.DebouncingOnClickListener;

public final class DebounceReset implements Runnable {
    public static final DebounceReset INSTANCE = new DebounceReset();

    @Override
    public final void run() {
        DebouncingOnClickListener.enabled = true;
    }

    private DebounceReset() {
    }
}
