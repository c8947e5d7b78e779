/*
 * Hosts the list of saved pictures. It adds the list fragment under a toolbar, and the fragment
 * casts this activity to CreationSelectListener. A tapped picture's path comes back through
 * onCreationSelected and is forwarded to the share screen. An ad is shown when one is available,
 * both on creation and when the user leaves.
 */
package com.km.nameonpictures.yourcreation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dexati.adclient.AdHelper;
import com.km.namemeaning.R;
import com.km.namemeaning.ShareActivity;

public class YourCreationListScreen extends AppCompatActivity implements CreationSelectListener {

    private FragmentManager fragmentManager;
    private Toolbar toolbar;
    private CreationListFragment fragment;

    private void setupFragment(){
        fragment =  new CreationListFragment();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_layout_container, fragment);
        // The commit runs asynchronously, so the fragment is not attached yet when onCreate
        // continues.
        fragmentTransaction.commit();
    }


    @Override
    public void onCreationSelected(String imageUrl) {
        Intent intent = new Intent(YourCreationListScreen.this,ShareActivity.class);
        // The receiver reads the path under the "imageUrl" key.
        intent.putExtra("imageUrl",imageUrl);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The ad is shown first, then normal back handling closes the screen.
        if(AdHelper.isAdAvailable(getApplication())){
            AdHelper.showAd(this);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_creation_list);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        // Wraps the title in an HTML font tag so it shows in white.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>"+getString(R.string.your_creations) +"</font>"));

        setupFragment();

        if(AdHelper.isAdAvailable(getApplication())){
            AdHelper.showAd(this);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow goes through onBackPressed, so it also shows the ad.
        if(id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
