/*
 * Orders subscribed columns by positionNum parsed as an int, in ascending order. toPosition maps
 * null or unparsable text to 0, so such columns sort together with any column at position 0.
 */
package cn.com.obrafen.ziwu.util;

import java.util.Comparator;

import cn.com.obrafen.model.SubscribeOrderList.SubscribeColumn;

/**
 * 栏目排序：按后台设置的positionNum从小到大
 */
public class PositionComparator implements Comparator<SubscribeColumn> {

    @Override
    public int compare(SubscribeColumn lhs, SubscribeColumn rhs) {
        int left = toPosition(lhs.getPositionNum());
        int right = toPosition(rhs.getPositionNum());
        // The explicit comparison avoids the int overflow that subtraction would hit, for example
        // with -2000000000 and 2000000000.
        return left < right ? -1 : (left == right ? 0 : 1);
    }

    /**
     * A missing or non-numeric position counts as 0.
     */
    private static int toPosition(String positionNum) {
        if (positionNum == null) {
            return 0;
        }
        try {
            // trim() lets " 3 " parse as 3.
            return Integer.parseInt(positionNum.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
