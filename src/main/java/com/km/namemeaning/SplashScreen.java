/*
 * Plays a logo animation, counts app launches and moves on to the welcome screen, starting an ad
 * load and, when needed, a background user-id fetch along the way. Navigation can be requested
 * from several places: directly in onCreate, from a one-second delayed runnable, from the
 * ad-closed callback and from the user-id callback. The navigated flag makes only the first
 * request take effect. onCreate reads launchCount before any navigation, and openWelcomeScreen
 * only then increments the stored count.
 */
package com.km.namemeaning;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.alphamovie.lib.AlphaMovieView;
import com.dexati.adclient.AdHelper;
import com.km.inapppurchase.PurchaseHelper;
import com.km.namemeaning.download.AdDownloadGate;
import com.km.namemeaning.utils.PrefsHelper;
import com.km.namemeaning.utils.UserIdFetchTask;
import com.km.namemeaning.utils.UserRecord;

public class SplashScreen extends AppCompatActivity implements AdHelper.AdClosedListener{

    private boolean navigated=false;
    private int launchCount;
    private AlphaMovieView videoPlayer;

    private void fetchUserIdIfMissing() {
        // The fetch runs only when no tier is stored and the download gate allows it; its callback
        // may fire after navigation, when openWelcomeScreen simply returns.
        if (TextUtils.isEmpty(PrefsHelper.getTier(this)) && AdDownloadGate.canDownload(this)) {
            UserIdFetchTask userIdFetchTask = new UserIdFetchTask(this, new UserIdFetchTask.UserIdListener() {

                @Override
                public void onUserIdFetched(UserRecord user) {
                    openWelcomeScreen();
                }
            });
            userIdFetchTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    UserIdFetchTask.USER_ID_KEY
            );
        }
    }

    private void incrementLaunchCount()
    {
        PrefsHelper.setLaunchCount(this,PrefsHelper.getLaunchCount(this)+1);
    }

    private void setupSplashVideo()
    {
        videoPlayer = findViewById(R.id.video_player);
        videoPlayer.setVideoFromAssets("video/logo_animation1_1.webm");
    }

    @Override
    public void onAdClosed() {
        if(!navigated)
            openWelcomeScreen();
    }

    public void openWelcomeScreen()
    {
        // Guards against a second startActivity and finish from whichever callback arrives later.
        if(navigated)
            return;

        navigated=true;
        // The stored count is bumped here, but the extra sends the value read in onCreate, so a
        // stored 3 goes out as launchNumber 3 and is saved as 4.
        incrementLaunchCount();
        Intent welcomeIntent=new Intent(SplashScreen.this, WelcomeScreen.class);
        welcomeIntent.putExtra("launchNumber",launchCount);

        startActivity(welcomeIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        setupSplashVideo();

        fetchUserIdIfMissing();
        final boolean PurchasePaid = PurchaseHelper.isAdFreeUnlocked(this);

        launchCount= PrefsHelper.getLaunchCount(this);

        // On a first launch the flag is cleared and the app navigates at once instead of waiting
        // for the ad.
        if(launchCount==0 || PrefsHelper.isFirstTimeLaunch(this)) {
            PrefsHelper.setFirstTimeLaunch(this,false);

            AdHelper.loadAd(this,getApplication(),PurchasePaid,this);
            openWelcomeScreen();
        }
        else
        {
            if(PurchasePaid)
            {
                AdHelper.loadAd(this,getApplication(),PurchasePaid,this);
                openWelcomeScreen();
            }
            else
            {
                // Unpaid repeat launches navigate after one second unless the ad closes first.
                Handler startHandler=new Handler();
                startHandler.postDelayed(new Runnable() {
                    public void run() {
                        if(!navigated)
                            openWelcomeScreen();
                    }
                }, 1000);

                // More than five earlier launches gives a 30000 ms timeout, so 6 gives 30000 and 5
                // gives 45000.
                if(launchCount>5)
                    AdHelper.adTimeout=30000;
                else
                    AdHelper.adTimeout=45000;
                AdHelper.loadAd(this,getApplication(),false,this);

            }

        }

    }


    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onResume();
    }

}
