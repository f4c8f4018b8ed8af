/*
 * Wraps one RewardedAd, created from config.getTitle(), and one RewardedAdHandler that forwards
 * the ad's callbacks to the RewardedAdListener. doLoad hands the load listener to the handler and
 * starts the load. show plays the ad only once it is loaded and otherwise reports an ad-not-loaded
 * error through the inherited errorHandler.
 */
package talnenor;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.scar.adapter.common.GmaAdapterError;
import com.unity3d.scar.adapter.common.AdapterErrorHandler;
import com.unity3d.scar.adapter.common.RewardedAdListener;

import app.ads2.QueryHolder;
import model.AdLoadCallback;
import model.ResultField;

/** Rewarded Adapter containing the ad and callbacks to load & display a rewarded ad. */
public class ScarRewardedAdapter extends ScarAdapterBase {
  private RewardedAd rewardedAd;
  private RewardedAdHandler handler;

  public ScarRewardedAdapter(
          Context context,
          QueryHolder adData,
          ResultField config,
          AdapterErrorHandler errorHandler,
          RewardedAdListener listener) {

    super(context, config, adData, errorHandler);

    this.rewardedAd = new RewardedAd(context, config.getTitle());
    this.handler = new RewardedAdHandler(rewardedAd, listener);
  }

  /** Present the rewarded ad in the given activity. */
  @Override
  public void show(Activity activity) {
    if (rewardedAd.isLoaded()) {
      rewardedAd.show(activity, handler.getCallback());
    } else {
      errorHandler.handleError(GmaAdapterError.adNotLoaded(config));
    }
  }

  @Override
  protected void doLoad(AdLoadCallback listener, AdRequest adRequest) {
    // Set before loadAd, so the handler already knows whom to tell when the load callback fires.
    handler.setListener(listener);
    rewardedAd.loadAd(adRequest, handler.getLoadCallback());
  }
}
