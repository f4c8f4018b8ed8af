/*
 * Shared loading for ad adapters. It keeps the context, ad config, stored query data and error
 * handler. load builds an ad request from the query info and the config unit, then hands it to a
 * subclass's doLoad.
 */
package talnenor;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.unity3d.scar.adapter.common.GmaAdapterError;
import com.unity3d.scar.adapter.common.AdapterErrorHandler;

import app.ads2.QueryHolder;
import model.AdAdapter;
import model.AdLoadCallback;
import model.ResultField;

/**
 * Base class for all adapters.
 *
 */
public abstract class ScarAdapterBase implements AdAdapter {
  protected Context context;
  protected ResultField config;
  protected QueryHolder adData;
  protected AdapterErrorHandler errorHandler;

  public ScarAdapterBase(
          Context context, ResultField config, QueryHolder adData, AdapterErrorHandler errorHandler) {
    this.context = context;
    this.config = config;
    this.adData = adData;
    this.errorHandler = errorHandler;
  }

  /** Loads the ad with the stored query info. */
  public void load(AdLoadCallback listener) {
    // Without stored query data no request is made, and a queryNotFound error for this config goes
    // to the error handler instead.
    if (adData != null) {
      AdInfo adInfo = new AdInfo(adData.getQueryInfo(), config.getUnit());
      AdRequest adRequest = new AdRequest.Builder().setAdInfo(adInfo).build();

        doLoad(listener, adRequest);
    } else {
      errorHandler.handleError(GmaAdapterError.queryNotFound(config));
    }
  }

  protected abstract void doLoad(AdLoadCallback listener, AdRequest adRequest);
}
