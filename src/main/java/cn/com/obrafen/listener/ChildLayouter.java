package cn.com.obrafen.listener;

/**
 * Sizes the child panels of a MainHorizontalScrollView.
 */
public interface ChildLayouter {

    /**
     * The type read from the child's tag (0 without a tag).
     */
    public void setChildType(int type);

    /**
     * Writes the width and height of child {@code index} into {@code widthHeight}.
     */
    public void getChildSize(int index, int parentWidth, int parentHeight,
            int[] widthHeight);
}
