/*
 * Lists the distinct origins from NameDatabase in a spinner. Each selection runs a new query for
 * that origin's names and replaces the list's adapter with a new BabyNameListViewAdapter. Around
 * this, an AdHelper interstitial is shown when one is available, on opening and on leaving. A
 * bottom banner loads unless WelcomeScreen.adFree is set, in which case its container is hidden.
 */
package com.km.namemeaning.byorigin;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dexati.adclient.AdBannerLoader;
import com.dexati.adclient.AdHelper;
import com.km.namemeaning.R;
import com.km.namemeaning.WelcomeScreen;
import com.km.namemeaning.database.NameDatabase;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Names by origin: a spinner of the origins and, for the one picked, its names with meanings.
 */
public class OriginListActivity extends AppCompatActivity {
    private Spinner originSpinner;
    private ListView namesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_origin_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setTitle(getString(R.string.names_by_origin));

        originSpinner = (Spinner) findViewById(R.id.spinnerOrigins);
        namesList = (ListView) findViewById(R.id.listView);

        // getAllOrigins gives one origin per name row, so each is listed once.
        List<String> origins = new ArrayList<>(new LinkedHashSet<>(NameDatabase.getInstance(this).getAllOrigins()));
        // LinkedHashSet drops repeats but keeps first-seen order, so the spinner follows the
        // database's order.
        ArrayAdapter<String> originsAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, origins);
        originsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        originSpinner.setAdapter(originsAdapter);
        // A Spinner reports its first item as selected once it is set up, so the list fills
        // without a tap.
        originSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected item's text is used as the origin key, and each pick builds a fresh
                // adapter from a new query rather than updating the old one.
                namesList.setAdapter(new BabyNameListViewAdapter(NameDatabase.getInstance(OriginListActivity.this)
                        .getNamesByOrigin(adapterView.getItemAtPosition(i).toString()), OriginListActivity.this));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        if (AdHelper.isAdAvailable(getApplication())) {
            AdHelper.showAd(this);
        }
        FrameLayout adViewBottom = (FrameLayout) findViewById(R.id.adViewBottom);
        // adFree is a static flag read from WelcomeScreen. When it is set, the banner's container
        // is removed from the layout instead of left empty.
        if (!WelcomeScreen.adFree) {
            AdBannerLoader.loadBanner(adViewBottom, this);
        } else {
            adViewBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed so that leaving by the arrow also gets the ad check;
        // super's result is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The ad is only requested here; the activity still finishes through super right after.
        if (AdHelper.isAdAvailable(getApplication())) {
            AdHelper.showAd(this);
        }
        super.onBackPressed();
    }
}
