package cn.com.obrafen.util;

import android.view.View;

public class ViewLocationUtil {

    /**
     * 测量View的宽高 {width, height}: the size the view wants with no limit, e.g. the full width
     * of a horizontal scroll view's content. {0, 0} for a null view.
     */
    public static int[] getLocation(View view) {
        int[] size = new int[2];
        if (view != null) {
            int spec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            size[0] = view.getMeasuredWidth();
            size[1] = view.getMeasuredHeight();
        }
        return size;
    }
}
