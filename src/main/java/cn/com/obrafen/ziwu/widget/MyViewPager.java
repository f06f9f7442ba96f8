/*
 * Plain ViewPager subclass with only the code and XML constructors, both passing straight to
 * ViewPager.
 */
package cn.com.obrafen.ziwu.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 栏目头部的大图pager
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
