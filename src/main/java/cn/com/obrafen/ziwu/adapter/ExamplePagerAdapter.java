/*
 * A ViewPager adapter that gives each title its own page, a centred black 24-size TextView.
 * getItemPosition finds a page by its text, so a page whose title is no longer in the list gets
 * POSITION_NONE and is removed, while the rest move to the title's new index.
 */
package cn.com.obrafen.ziwu.adapter;

import android.graphics.Color;
import androidx.viewpager.widget.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ExamplePagerAdapter extends PagerAdapter {
    private List<String> titles;

    public ExamplePagerAdapter(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);

    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The page object is the TextView from instantiateItem. With duplicate titles, indexOf
        // returns the first, so both pages map to that index.
        String title = ((TextView)object).getText().toString();
        final int index = titles.indexOf(title);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView textView = new TextView(container.getContext());
        textView.setText(titles.get(position));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(24);

        container.addView(textView);

        return textView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
