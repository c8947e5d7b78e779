/*
 * Supplies the editor's pages, creating a new fragment for each requested position: format, font,
 * shader, color and style for positions 0 to 4.
 */
package com.km.textartfrag;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Returned unchanged as the page count. Only positions 0 to 4 have fragments; any other
     * position makes getItem return null.
     */
    int pageCount;

    public SectionsPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {

        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {


        // Titles are generic, for example "Page 2" for position 2.
        return "Page " + position;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:

                return new FormatFragment();

            case 1:
                return new FontFragment();
            case 2:
                return new ShaderFragment();
            case 3:
                return new ColorPickerFragment();
            case 4:
                return new StyleFragment();


        }
        return null;
    }

}
