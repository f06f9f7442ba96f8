/*
 * Abstract fragment base that makes subclasses implement data loading and refreshing.
 */
package cn.com.drararel.fragment;

import androidx.fragment.app.Fragment;

public abstract class SlateBaseFragment extends Fragment{
	public abstract void loadData();
	public abstract void refreshData(boolean isRefresh);
}
