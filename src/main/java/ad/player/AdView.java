/*
 * View contract for an ad screen, typed by its presenter. It covers loading state, showing the ad
 * or end card, close and countdown controls, orientation, dialogs, option links and URL loading.
 */
package ad.player;

import android.content.DialogInterface;

import ad.ui.ActionCallback;

public interface AdView<T extends AdPresenter> {

    void setPresenter(T p);

    void showLoading();

    void hideLoading();

    void showAd();

    void close();

    void setOrientation(int orientation);

    void showDialog(String title, String body, String positive, String negative, DialogInterface.OnClickListener onClickListener);

    void finish();

    boolean isReady();

    void showEndCard();

    void showCloseButton();

    void setCountdown(long millis);

    void showOptions(String url, String placementRefId, com.vungle.warren.utility.a_2.f_2 baseName, ActionCallback actionCallback);

    void loadUrl(String url);

    String getWebsiteUrl();
}
