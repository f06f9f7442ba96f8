package cn.com.obrafen.listener;

/**
 * Page changes of the app's pagers. Positions are those of the data list.
 */
public interface PageChangeListener {

    public void onPageSelected(int position);

    public default void onPageScrolled(int position) {
    }

    public default void onPageScrollStateChanged(int state) {
    }
}
