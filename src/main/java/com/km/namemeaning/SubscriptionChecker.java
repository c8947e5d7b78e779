/*
 * Reconciles the saved ad-free unlock with the result of a subscription check. It relaunches the
 * splash screen in a fresh task when an active subscription is found but WelcomeScreen.adFree is
 * still false. It reads the static WelcomeScreen.adFree flag and writes the stored unlock through
 * PurchaseHelper.
 */
package com.km.namemeaning;

import android.content.Intent;

import com.km.inapppurchase.PurchaseHelper;

class SubscriptionChecker implements PurchaseHelper.SubscriptionCheckListener {
    /**
     * The activity supplies the Context for the stored unlock flag and is finished once the splash
     * screen has been relaunched.
     */
    final WelcomeScreen welcomeScreen;

    SubscriptionChecker(WelcomeScreen activity) {
        welcomeScreen = activity;
    }

    @Override
    public void onResult(boolean foundActive) {
        String log = "Checking if sub is active current purchase:" + WelcomeScreen.adFree + " , foundActive=" + foundActive;
        boolean newPurchase = false;
        // There are three cases. If the flag is set but no active subscription was found, the
        // unlock is cleared. If a subscription was found without the flag, the unlock is stored.
        // In both of the found cases, newPurchase becomes true.
        if (foundActive == false && WelcomeScreen.adFree == true) {
            PurchaseHelper.setAdFreeUnlocked(welcomeScreen, false);
            newPurchase = false;
        } else if (foundActive == true && WelcomeScreen.adFree == false) {
            PurchaseHelper.setAdFreeUnlocked(welcomeScreen, true);
            newPurchase = true;
        } else if (foundActive == true) {
            newPurchase = true;
        }


        log = "onPostExecute old purchase:" + WelcomeScreen.adFree + ", newPurchase=" +
                newPurchase;
        // Only an active subscription seen while the static flag is still false restarts the app.
        // NEW_TASK with CLEAR_TASK drops the current back stack.
        if (WelcomeScreen.adFree == false && newPurchase) {
            Intent intent = new Intent(welcomeScreen, SplashScreen.class); //relaunch the splash screen
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            welcomeScreen.startActivity(intent);
            welcomeScreen.finish();
        }
    }
}
