/*
 * A ViewPager adapter with one page per fragment in the given list: the page count is the list
 * size and page n is fragment n.
 */
package beltevex.message;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 发现页各频道的分页适配器: 每个频道一页
 */
public class MessageAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> mFragments;

	public MessageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
