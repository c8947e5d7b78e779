// Stand-in for Google Mobile Ads' initialisation status (play-services-ads); see MobileAds.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
