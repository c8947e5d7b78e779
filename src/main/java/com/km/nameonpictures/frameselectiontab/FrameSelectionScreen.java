/*
 * An activity that lists template categories as tabs over a ViewPager. onCreate loads the
 * categories from the posters.txt template asset, sets up the toolbar and pager, then calls
 * setupTabs, which builds one FrameSelectionFragment per category and links the tabs and pager
 * through PosterPagerAdapter. An ad is offered when the screen opens and again when it is left by
 * back or up.
 */
package com.km.nameonpictures.frameselectiontab;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.km.namemeaning.R;

import java.util.ArrayList;
import java.util.List;

public class FrameSelectionScreen extends AppCompatActivity {

    private ArrayList<Category> categories;
    private Toolbar toolbar;
    private ViewPager viewPager;

    /**
     * Needs viewPager and categories set first, which onCreate does; an empty category list gives
     * no tabs.
     */
    private void setupTabs() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(categories.get(i).name);
            tabLayout.addTab(tab);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);

            FrameSelectionFragment fragment =
                    FrameSelectionFragment.newInstance(categories.get(i));

            fragment.setCategory(categories.get(i));
            fragments.add(fragment);
        }
        // fragments and categories are parallel lists, where index i of each belongs to the same
        // category.
        PosterPagerAdapter adapter = new PosterPagerAdapter(getSupportFragmentManager(), fragments, categories);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
    }

    /**
     * Shows an ad only when the helper reports one available, then finishes either way.
     */
    private void finishWithAd(){
        if (com.dexati.adclient.AdHelper.isAdAvailable(getApplication())) {
            com.dexati.adclient.AdHelper.showAd(this);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithAd();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_svg_selection);

        // Must run before setupTabs; AssetTextReader prefixes the folder, so the file read is
        // templates/posters.txt.
        categories = CategoryParser.loadCategories(this, "posters.txt");

        // Setup toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        // The title is passed as HTML so the font tag draws it in white.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Select Image</font>"));
        // Setup content view
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        setupTabs();
        if (com.dexati.adclient.AdHelper.isAdAvailable(getApplication())) {
            com.dexati.adclient.AdHelper.showAd(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled above, ends the screen the same way back does.
        if(item.getItemId() == android.R.id.home){
            finishWithAd();
        }
        return super.onOptionsItemSelected(item);
    }

}
