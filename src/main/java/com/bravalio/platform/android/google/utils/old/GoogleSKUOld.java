/*
 * Pairs the product details and the user's matching purchase for one SKU, filled in by
 * BillingHelperOld's single-SKU query; either part stays null if not found.
 */
package com.bravalio.platform.android.google.utils.old;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

public class GoogleSKUOld {
    private SkuDetails skuDetails = null;
    private Purchase parchase = null;

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public Purchase getParchase() {
        return parchase;
    }

    public void setParchase(Purchase parchase) {
        this.parchase = parchase;
    }
}
