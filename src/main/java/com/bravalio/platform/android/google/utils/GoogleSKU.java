/*
 * Pairs a billing-library product details object with a purchase; both start null and are only set
 * and read through plain accessors.
 */
package com.bravalio.platform.android.google.utils;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

public class GoogleSKU {

	private ProductDetails skuDetails = null;
	private Purchase parchase = null;

	public ProductDetails getSkuDetails() {
		return skuDetails;
	}

	public void setSkuDetails(ProductDetails skuDetails) {
		this.skuDetails = skuDetails;
	}

	public Purchase getParchase() {
		return parchase;
	}

	public void setParchase(Purchase parchase) {
		this.parchase = parchase;
	}
	

}
