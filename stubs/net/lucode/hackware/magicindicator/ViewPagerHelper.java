/*
 * Stand-in for MagicIndicator's ViewPagerHelper (MagicIndicator is not served on Maven Central):
 * makes an indicator follow a ViewPager. The three-argument form is the app's helper for endless
 * pagers (adapter count = realCount * n): it passes positions modulo realCount.
 */
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerHelper {

    private ViewPagerHelper() {
    }

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager, final int realCount) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(real(position, realCount), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(real(position, realCount));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        magicIndicator.onPageSelected(real(viewPager.getCurrentItem(), realCount));
    }

    /**
     * Unlike the library's methods, this maps an endless pager's position onto a tab: with
     * realCount 3, position 7 gives 7 % 3 = 1. A realCount of zero or less passes the position
     * through unchanged, which also avoids a division by zero.
     */
    private static int real(int position, int realCount) {
        return realCount > 0 ? position % realCount : position;
    }
}
