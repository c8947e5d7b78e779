/*
 * Entry screen offering the name and the love live wallpapers; each button opens WallpaperActivity
 * with ISNAMES false or true respectively. The banner is loaded unless the purchase check reports
 * the app ad-free, in which case its frame is hidden.
 */
package com.km.namemeaning;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dexati.adclient.AdBannerLoader;
import com.km.inapppurchase.PurchaseHelper;

/**
 * Lets the user choose between the name and the love wallpaper
 */

public class WallpaperMainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        FrameLayout bannerAdFrame = (FrameLayout)findViewById(R.id.adViewBottom);
        if(!PurchaseHelper.isAdFreeUnlocked(this)) {
            AdBannerLoader.loadBanner(bannerAdFrame, this);
        }else {
            bannerAdFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled, and it closes this screen directly without the ad step
        // the other wallpaper screens run.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
    public void onClickNameWallpaper(View view){
        startActivity(new Intent(this, WallpaperActivity.class).putExtra("ISNAMES", false));
    }

    public void onClickLoveWallpaper(View view){
        startActivity(new Intent(this, WallpaperActivity.class).putExtra("ISNAMES", true));

    }
}
