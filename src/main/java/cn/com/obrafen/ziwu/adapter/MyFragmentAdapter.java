/*
 * Pages through a fixed list of fragments in a ViewPager, letting FragmentStatePagerAdapter
 * create, save and restore each fragment by its list index.
 */
package cn.com.obrafen.ziwu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class MyFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private FragmentManager fragmentManager;

    public MyFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    /**
     * Returning POSITION_NONE for every page makes the pager drop and rebuild all pages on
     * notifyDataSetChanged, so replaced fragments in the list are shown.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
