/*
 * Creates the text-styling pages by position for a FragmentPagerAdapter: shadow, font, shader,
 * colour, then style options. The page count comes from the caller. Positions 0 to 4 map to these
 * fragments, and any other position returns null.
 */
package com.km.nameonpictures.TextStyle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabPagerAdapter extends FragmentPagerAdapter {
    int pageCount;

    // Constructor to the class
    public TabPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    // responsible to return content fragment on the basis of tab position
    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment; the order here sets which page each position shows.
        switch (position) {
            case 0:
                return new ShadowFragment();
            case 1:
                return new FontFragment();
            case 2:
                return new ShaderFragment();
            case 3:
                return new ColorFragment();
            case 4:
                return new TextStyleOptionsFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // return total number of pages
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Titles are just the position, for example "Page 2" for the shader page.
        return "Page " + position;
    }
}
