package com.adapty.models;

/** Stand-in for the Adapty SDK: a store product offered on a paywall. */
public class AdaptyPaywallProduct {
    private final String vendorProductId;
    private final String localizedPrice;

    public AdaptyPaywallProduct(String vendorProductId, String localizedPrice) {
        this.vendorProductId = vendorProductId;
        this.localizedPrice = localizedPrice;
    }

    public String getVendorProductId() {
        return vendorProductId;
    }

    public String getLocalizedPrice() {
        return localizedPrice;
    }
}
