/*
 * Callback invoked after querySubsDetails has saved fresh prices.
 */
package com.km.inapppurchase;

public interface SkuLoadListener {
    void onPricesLoaded();
}
