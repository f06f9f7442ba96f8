/*
 * Stand-in for MagicIndicator's PositionData (MagicIndicator is not served on Maven Central): the
 * bounds of one title in its navigator, and of its text.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentRight;

    public int width() {
        return right - left;
    }

    public int horizontalCenter() {
        return left + width() / 2;
    }
}
