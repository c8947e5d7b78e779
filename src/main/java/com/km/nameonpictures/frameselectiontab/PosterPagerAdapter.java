/*
 * Serves prebuilt fragments to a ViewPager and uses category names as page titles. The page count
 * comes from the fragment list, so the category list must have at least as many entries, matched
 * by index.
 */
package com.km.nameonpictures.frameselectiontab;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class PosterPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private List<Category> categories;

	public PosterPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<Category> categories) {
		super(fm);
		this.fragments = fragments;
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return categories.get(position).name;
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

}
