/*
 * Shows a subscription paywall built with the Adapty library and grants the pro version once the
 * premium access level is active. onCreate wires the buttons and the plan list, keeps the purchase
 * button disabled and starts loadPaywall, which fetches the paywall, then its products, then shows
 * them and enables the button when at least one product exists. Purchase and restore results both
 * read the profile's premium access level; an active level stores pro in AppSettings, hides the
 * bottom banner and closes the screen. A failed load shows a tappable text that retries it.
 */
package com.zalnodor.balance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdUtils;

import app.settings.AppSettings;
import app.settings.PrefsUtils;

import analytics.AnalyticsHub;

import com.adapty.Adapty;
import com.adapty.errors.AdaptyError;
import com.adapty.errors.AdaptyErrorCode;
import com.adapty.models.AdaptyPaywall;
import com.adapty.models.AdaptyPaywallProduct;
import com.adapty.models.AdaptyProfile;
import com.adapty.utils.AdaptyResult;
import com.balance.by.R;

import java.util.ArrayList;
import java.util.List;

import ui.subscription.PlanAdapter;

public class SubscriptionActivity extends AppCompatActivity {
    private static final String TAG = "SubscriptionActivity";

    private Button tryForFreeButton;
    /**
     * Holds the plans and the selected product and position that startPurchase and
     * handlePurchaseResult read.
     */
    private PlanAdapter plansAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        // Each control is bound to a method below; the privacy and restore texts get underlined
        // through their paint flags.
        findViewById(R.id.subscription_close_button).setOnClickListener(this::onCloseClick);
        TextView privacyButton = (TextView) findViewById(R.id.subscription_privacy_button);
        privacyButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyButton.setOnClickListener(this::openPrivacyPolicy);
        TextView restoreButton = (TextView) findViewById(R.id.subscription_restore_button);
        restoreButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        restoreButton.setOnClickListener(this::restorePurchases);
        findViewById(R.id.subscription_load_failed_text).setOnClickListener(this::retryLoad);

        tryForFreeButton = (Button) findViewById(R.id.subscription_try_for_free_button);
        // Stays disabled until showProducts receives a non-empty list, so startPurchase can't run
        // before products have loaded.
        tryForFreeButton.setEnabled(false);
        tryForFreeButton.setOnClickListener(this::startPurchase);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.subscription_plans_view);
        plansAdapter = new PlanAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(plansAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Selecting a plan changes the subtitle through setSubtitle.
        plansAdapter.setOnPlanClickListener(this::setSubtitle);

        loadPaywall();
    }

    private void onCloseClick(View view) {
        // Closing reports RESULT_OK whether or not anything was bought.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void openPrivacyPolicy(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse("http://privacy.example/"));
        startActivity(browserIntent);
    }

    private void restorePurchases(View view) {
        // The result arrives later in handleRestoreResult.
        Adapty.restorePurchases(this::handleRestoreResult);
    }

    private void handleRestoreResult(AdaptyResult result) {
        if (result instanceof AdaptyResult.Success) {
            AdaptyProfile profile = ((AdaptyResult.Success<AdaptyProfile>) result).getValue();
            // Only an active premium access level counts; a success without one just shows a
            // toast.
            AdaptyProfile.AccessLevel premium = profile.getAccessLevels().get("premium");
            if (premium != null && premium.isActive()) {
                AppSettings.getInstance(getApplicationContext()).setProVersion(
                        "com.example.balancepro", this);
                AdUtils.hideBottomBanner(this);
                // finish goes through runOnUiThread so it runs on the main thread.
                this.runOnUiThread(this::finish);
            } else {
                Toast.makeText(this, getString(R.string.subscription_no_subscriptions), Toast.LENGTH_SHORT).show();
            }
        } else if (result instanceof AdaptyResult.Error) {
            AdaptyError error = ((AdaptyResult.Error) result).getError();
            Log.d(TAG, error.getAdaptyErrorCode().toString());
            // On a restore error, setProVersion is called with an empty identifier before the
            // failure toast.
            AppSettings.getInstance(getApplicationContext()).setProVersion(
                    "", this);
            Toast.makeText(this, getString(R.string.subscription_subscription_failed), Toast.LENGTH_SHORT).show();
        }
    }


    private void retryLoad(View view) {
        // Hides the failure text and reruns the whole paywall then products load.
        findViewById(R.id.subscription_load_failed_text).setVisibility(View.GONE);
        loadPaywall();
    }

    private void setSubtitle(int plan) {
        TextView subtitle = (TextView) findViewById(R.id.subscription_title);
        // Plan positions 1 and 2 share the second subtitle; any other position, including 0, uses
        // the first.
        switch (plan) {
            case 1:
            case 2:
                subtitle.setText(R.string.subscription_subtitle_2);
                break;
            default:
                subtitle.setText(R.string.subscription_subtitle_1);
        }
    }


    private void startPurchase(View view) {
        // Buys the product the adapter reports as selected; the outcome goes to
        // handlePurchaseResult.
        Adapty.makePurchase(this, plansAdapter.getSelectedProduct(), this::handlePurchaseResult);
    }

    private void handlePurchaseResult(AdaptyResult result) {
        if (result instanceof AdaptyResult.Success) {
            AdaptyProfile profile = ((AdaptyResult.Success<AdaptyProfile>) result).getValue();
            if (profile != null) {
                AdaptyProfile.AccessLevel premium = profile.getAccessLevels().get("premium");
                if (premium != null && premium.isActive()) {
                    // The analytics event depends on whether a paywall was shown before and on
                    // plan position 0, 1 or 2; any other position tracks nothing but still grants
                    // pro.
                    int selectedPlan = plansAdapter.getSelectedPosition();
                    if (PrefsUtils.isPaywallShown(this)) {
                        switch (selectedPlan) {
                            case 0:
                                AnalyticsHub.current.trackStartTrialWeek();
                                break;
                            case 1:
                                AnalyticsHub.current.trackStartTrialMonth();
                                break;
                            case 2:
                                AnalyticsHub.current.trackStartTrialAnnual();
                        }
                    } else {
                        switch (selectedPlan) {
                            case 0:
                                AnalyticsHub.current.trackFirstOpenTrialWeek();
                                break;
                            case 1:
                                AnalyticsHub.current.trackFirstOpenTrialMonth();
                                break;
                            case 2:
                                AnalyticsHub.current.trackFirstOpenTrialAnnual();
                        }
                    }
                    AppSettings.getInstance(getApplicationContext()).setProVersion(
                            "com.example.balancepro", this);
                    AdUtils.hideBottomBanner(this);
                    this.runOnUiThread(this::finish);
                }
            }
        } else if (result instanceof AdaptyResult.Error) {
            AdaptyError error = ((AdaptyResult.Error) result).getError();
            Log.d(TAG, error.getAdaptyErrorCode().toString());
            // A user cancelling is logged but shows no toast; every other error shows one.
            if (error.getAdaptyErrorCode() != AdaptyErrorCode.USER_CANCELED) {
                Toast.makeText(this, getString(R.string.subscription_subscription_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadPaywall() {
        findViewById(R.id.subscription_loading_indicator).setVisibility(View.VISIBLE);
        // Requests the fixed paywall id; success chains into loadProducts, and failure shows the
        // retry text and hides the spinner.
        String id = "paywall_default";
        Adapty.getPaywall(id, result -> {
            if (result instanceof AdaptyResult.Success) {
                Log.d(TAG, "Loaded paywall");
                AdaptyPaywall paywall = ((AdaptyResult.Success<AdaptyPaywall>) result).getValue();
                loadProducts(paywall);
            } else if (result instanceof AdaptyResult.Error) {
                Log.d(TAG, "Error loading paywall");
                AdaptyError error = ((AdaptyResult.Error) result).getError();
                Log.d(TAG, "Error code: " + error.getAdaptyErrorCode().ordinal() + ", " + error.getAdaptyErrorCode().toString());
                findViewById(R.id.subscription_load_failed_text).setVisibility(View.VISIBLE);
                Toast.makeText(this, getString(R.string.subscription_subscription_failed), Toast.LENGTH_SHORT).show();
                findViewById(R.id.subscription_loading_indicator).setVisibility(View.GONE);
            }
        });
    }

    private void loadProducts(AdaptyPaywall paywall) {
        Adapty.getPaywallProducts(paywall, result -> {
            if (result instanceof AdaptyResult.Success) {
                List<AdaptyPaywallProduct> products = ((AdaptyResult.Success<List<AdaptyPaywallProduct>>) result).getValue();
                Log.d(TAG, "Loaded " + String.valueOf(products.size()) + " products");
                // Products are applied through runOnUiThread because showProducts changes views.
                runOnUiThread(() -> {
                    showProducts(products);
                });
            } else if (result instanceof AdaptyResult.Error) {
                Log.d(TAG, "Error loading products");
                AdaptyError error = ((AdaptyResult.Error) result).getError();
                Log.d(TAG, error.getAdaptyErrorCode().toString());
                findViewById(R.id.subscription_load_failed_text).setVisibility(View.VISIBLE);
                Toast.makeText(this, getString(R.string.subscription_subscription_failed), Toast.LENGTH_SHORT).show();
                findViewById(R.id.subscription_loading_indicator).setVisibility(View.GONE);
            }
        });
    }

    private void showProducts(List<AdaptyPaywallProduct> products) {
        // The spinner is hidden and the list filled even for an empty result; only a non-empty
        // list enables the purchase button.
        findViewById(R.id.subscription_loading_indicator).setVisibility(View.GONE);
        plansAdapter.setProducts(products);
        if (products.size() > 0) {
            tryForFreeButton.setEnabled(true);
        }
    }
}
