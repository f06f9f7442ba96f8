/*
 * Stand-in for MagicIndicator's IPagerNavigator (MagicIndicator is not served on Maven Central):
 * what a MagicIndicator shows, told of the pager's page events.
 */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}
