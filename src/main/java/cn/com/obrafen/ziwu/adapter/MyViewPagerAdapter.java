/*
 * Shows one centred black TextView page per title string, and returns the same strings as page
 * titles.
 */
package cn.com.obrafen.ziwu.adapter;

import android.graphics.Color;
import androidx.viewpager.widget.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {

    private List<String> titles;

    public MyViewPagerAdapter(List<String> t) {
        titles = t;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object object) {
        return v == object;
    }

    /**
     * Finds a page's new position by looking its text up in the titles list. A removed title gives
     * POSITION_NONE, so the page is dropped; with duplicate titles, indexOf returns the first
     * match.
     */
    @Override
    public int getItemPosition(Object item) {
        TextView tv = (TextView) item;
        int index = titles.indexOf(tv.getText().toString());
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object v) {
        container.removeView((View) v);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView tv = new TextView(container.getContext());
        tv.setText(titles.get(position));
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        // setTextSize with one argument takes scaled pixels, so 24 follows the user's font scale.
        tv.setTextSize(24);
        container.addView(tv);
        return tv;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
