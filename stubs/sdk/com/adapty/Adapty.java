package com.adapty;

import android.app.Activity;
import android.content.Context;

import com.adapty.errors.AdaptyError;
import com.adapty.errors.AdaptyErrorCode;
import com.adapty.models.AdaptyPaywall;
import com.adapty.models.AdaptyPaywallProduct;
import com.adapty.models.AdaptyProfile;
import com.adapty.utils.AdaptyResult;
import com.adapty.utils.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Adapty SDK (paywalls and subscriptions through the app store). There is no
 * store here: a purchase fails as billing unavailable and a restore finds no subscription. Only a
 * test's own call to {@link #setPremiumForTest} makes them answer with the premium access level.
 */
public final class Adapty {
    /** The products of every paywall: vendor product id and localized price. */
    private static final String[][] PRODUCTS = {
            {"com.balance.by.pro.weekly", "1.99 BYN"},
            {"com.balance.by.pro.monthly", "4.99 BYN"},
            {"com.balance.by.pro.annual", "24.99 BYN"}};

    private static boolean activated;
    private static boolean premiumForTest;

    public static void activate(Context context, String apiKey) {
        activated = apiKey != null && !apiKey.isEmpty();
    }

    /** For tests only: purchases and restores answer premium from now on, or no longer. */
    public static void setPremiumForTest(boolean premium) {
        premiumForTest = premium;
    }

    public static void getPaywall(String id, ResultCallback<AdaptyPaywall> callback) {
        if (!activated) {
            callback.onResult(notActivated());
        } else {
            callback.onResult(new AdaptyResult.Success<>(new AdaptyPaywall(id)));
        }
    }

    /**
     * Ignores the paywall and skips the activation check, always giving these three products. The
     * Adapty SDK instead gives the products set up for that paywall, fetched from the store.
     */
    public static void getPaywallProducts(AdaptyPaywall paywall, ResultCallback<List<AdaptyPaywallProduct>> callback) {
        List<AdaptyPaywallProduct> products = new ArrayList<>();
        for (String[] product : PRODUCTS) {
            products.add(new AdaptyPaywallProduct(product[0], product[1]));
        }
        callback.onResult(new AdaptyResult.Success<>(products));
    }

    public static void makePurchase(Activity activity, AdaptyPaywallProduct product, ResultCallback<AdaptyProfile> callback) {
        if (!activated) {
            callback.onResult(notActivated());
        } else if (premiumForTest) {
            callback.onResult(new AdaptyResult.Success<>(new AdaptyProfile(true)));
        } else {
            callback.onResult(new AdaptyResult.Error<>(new AdaptyError(AdaptyErrorCode.BILLING_SERVICE_UNAVAILABLE)));
        }
    }

    public static void restorePurchases(ResultCallback<AdaptyProfile> callback) {
        if (!activated) {
            callback.onResult(notActivated());
        } else {
            callback.onResult(new AdaptyResult.Success<>(new AdaptyProfile(premiumForTest)));
        }
    }

    private static <T> AdaptyResult<T> notActivated() {
        return new AdaptyResult.Error<>(new AdaptyError(AdaptyErrorCode.ADAPTY_NOT_INITIALIZED));
    }
}
