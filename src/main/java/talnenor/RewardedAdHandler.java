/*
 * Bridges rewarded ad events from the Google Mobile Ads callbacks to the adapter's
 * RewardedAdListener. getLoadCallback covers loading, passing on success and the failure code.
 * getCallback covers presentation: opened, closed, reward earned and failure to show. A successful
 * load also reaches the load callback set by setListener, which is null until set.
 */
package talnenor;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.scar.adapter.common.RewardedAdListener;

import model.AdLoadCallback;

/**
 * Event Handler for the rewarded ads.
 *
 */
public class RewardedAdHandler {
  private RewardedAd rewardedAd;
  private RewardedAdListener eventHandler;
  private AdLoadCallback listener;

  public RewardedAdHandler(RewardedAd rewardedAd, RewardedAdListener listener) {
    this.rewardedAd = rewardedAd;
    this.eventHandler = listener;
  }

  public RewardedAdCallback getCallback() {
    return callback;
  }

  public RewardedAdLoadCallback getLoadCallback() {
    return loadCallback;
  }

  /** Sets the adapter listener. */
  public void setListener(AdLoadCallback adapterListener) {
    listener = adapterListener;
  }

  /** Callback relating to load events. */
  private RewardedAdLoadCallback loadCallback =
          new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                eventHandler.onAdLoaded();
                // Checked for null because a load callback exists only after setListener.
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // The error code goes through unchanged, and the load callback hears nothing of a
                // failure.
                eventHandler.onAdFailedToLoad(errorCode);
            }
          };

  /** Callback relating to presentation events. */
  private RewardedAdCallback callback =
          new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
              eventHandler.onAdOpened();
            }

            @Override
            public void onRewardedAdClosed() {
                eventHandler.onAdClosed();
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
              eventHandler.onAdRewarded(rewardItem);
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                // Failure to show goes only to the event handler, like every presentation event
                // here.
                eventHandler.onAdFailedToShow(errorCode);
            }
          };
}
