/*
 * Presents one of two live wallpapers, picked by the boolean ISNAMES extra: true selects the love
 * wallpaper's texts, service and settings screen, false selects the name ones. On API 17 and
 * above, the enable button asks the system to preview the matching wallpaper service directly.
 * Older versions open the generic live wallpaper chooser instead. Ads run on opening and leaving,
 * and the banner frame is hidden when the app is ad-free.
 */
package com.km.namemeaning;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dexati.adclient.AdBannerLoader;
import com.dexati.adclient.AdHelper;
import com.km.namemeaning.namelwp.InputActivity;
import com.km.namemeaning.namelwp.InputLoveActivity;
import com.km.namemeaning.namelwp.MyLoveWallpaperService;
import com.km.namemeaning.namelwp.morphlib.MyWallpaperService;

public class WallpaperActivity extends AppCompatActivity {
    private  TextView headingView, subjectView;
    /**
     * Read once from the ISNAMES extra, false when the extra is absent, and used by both click
     * handlers.
     */
    private boolean isLoveMode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        isLoveMode = getIntent().getBooleanExtra("ISNAMES", false);
        headingView = (TextView)findViewById(R.id.wallpaper_heading);
        subjectView = (TextView)findViewById(R.id.wallpaper_subject);
        if(isLoveMode){
            headingView.setText(getString(R.string.love_wallpaper));
            subjectView.setText(getString(R.string.love_wallpaper_subject));
        }else {
            headingView.setText(getString(R.string.name_wallpaper));
            subjectView.setText(getString(R.string.name_wallpaper_subject));
        }

        if (AdHelper.isAdAvailable(getApplication())) {
            AdHelper.showAd(this);
        }
        FrameLayout bannerAdLayout = (FrameLayout)findViewById(R.id.adViewBottom);
        if(!WelcomeScreen.adFree) {
            AdBannerLoader.loadBanner(bannerAdLayout, this);
        }else {
            bannerAdLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed()
    {
        if (AdHelper.isAdAvailable(getApplication())) {
            AdHelper.showAd(this);
        }
        super.onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public void onClickEnableWallpaper(View view){
        // An intent is only built when a WallpaperManager instance is returned.
        if (WallpaperManager.getInstance(this) != null)
        {
            Intent intent;
            if (this.isLoveMode)
            {
                // Above JELLY_BEAN, that is API 17 and up, the change intent can name the exact
                // service component to preview.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                {
                    intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                    intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, MyLoveWallpaperService.class));
                }
                else
                {
                    // Older devices only get the chooser, so the user must pick the wallpaper from
                    // the list.
                    intent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                }
                try
                {
                    // Devices without a live wallpaper picker throw ActivityNotFoundException; it
                    // is swallowed, so the tap simply does nothing.
                    startActivity(intent);
                }
                catch (ActivityNotFoundException ignored) {}
            }
            else
            {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                {
                    intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                    intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, MyWallpaperService.class));
                }
                else
                {
                    intent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
                }
                try
                {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException ignored) {}
            }
        }
    }
    /**
     * Opens the settings input screen that matches the current mode.
     */
    public void onClickSettings(View view){
        if (isLoveMode)
        {
            startActivity(new Intent(this, InputLoveActivity.class));
        }
        else
        {
            startActivity(new Intent(this, InputActivity.class));
        }
    }

}
