/*
 * Fills one row of the accounts list from the cursor's current row. bind picks the icon, sets the
 * name, and then draws one of two layouts. Rows after the first five, when there is no pro
 * version, get a locked layout with only the rebill and delete buttons. Every other row gets the
 * plan, error, status, update time, balances and an optional WebPay button. Holders are reused, so
 * each branch hides or restores what the other one set. showReportLink connects the report icon to
 * a ProblemReportClickListener, and the two click helpers open the subscription screen or the
 * fragment's delete dialog.
 */
package com.zalnodor.balance.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.balance.by.R;
import com.zalnodor.balance.SubscriptionActivity;

import app.accounts.AccountsListFragment;
import app.accounts.BalanceFormatter;
import app.accounts.BalanceRowHolder;
import app.accounts.backup.AndroidUtils;
import app.balance.AccountsDbController;
import app.balance.BalanceRepository;
import app.catalog.IconLoader;
import app.db.CursorUtils;
import app.dialogs.NotificationDialogFragment;
import app.dialogs.WebPayFragment;
import images.ImageLoader;
import model.Account2;
import model.Balance;
import app.resources.FeatureFlags;
import app.settings.AppSettings;

import java.io.File;

public class AccountPresenter {
    /**
     * The cursor must already be on the row to show, because every value is read from it during
     * this call. The click listeners set here run later, and they use only values captured now.
     */
    public static void bind(Context ctx, BalanceRowHolder holder, Cursor c,
                            FragmentManager fragmentManager, AccountsListFragment accountsFragment) {
        // Only a repository_flag of exactly 1 loads the repository icon from a local file. Any
        // other value builds an online URL from the repo id and icon name.
        boolean repositoryFlag = CursorUtils.getInt(c, "repository_flag") == 1;

        final boolean newDesign = AndroidUtils.isNewDesign(ctx);

        final String accountProviderType = CursorUtils.getString(c, "account_provider_type");
        // iconUrl is reassigned below to whichever icon gets loaded, and that value is later
        // handed to WebPay.
        String iconUrl = CursorUtils.getString(c, "account_icon_id");
        final String accountLogin = CursorUtils.getString(c, "account_login");

        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader.getInstance(ctx).load(iconUrl, holder.getIcon());
        } else {
            // no custom icon - take icon for repository
            if (repositoryFlag) {
                // display icon as local file.
                File iconFile = IconLoader.getIconFile(CursorUtils.getString(c, "repository_icon"));
                // A null icon file means nothing is loaded. iconUrl then keeps the empty value
                // read from the cursor.
                if (iconFile != null) {
                    iconUrl = "file:///" + iconFile.getPath();
                    ImageLoader.getInstance(ctx).load(iconUrl, holder.getIcon());
                }
            } else {
                // display icon as online file.
                iconUrl = IconLoader.buildIconUrl(CursorUtils.getString(c, "repository_repo_id"), CursorUtils.getString(c, "repository_icon"));
                ImageLoader.getInstance(ctx).load(iconUrl, holder.getIcon());
            }
        }
        holder.getLabel().setText(CursorUtils.getString(c, "account_name"));

        // don't show account errors/balances after specified limit, if no pro-version

        AppSettings settings = AppSettings.getInstance(ctx);

        // Pro users see every row in full. Other users see full rows only at holder positions 0 to
        // 4, so position 5 and later take the locked branch.
        if (settings.hasProVersion(ctx) || holder.getPosition() < 5) {
            // Undoes what the locked layout below set on this holder in an earlier bind.
            holder.getRebillButton().setVisibility(View.GONE);
            holder.getDeleteButton().setVisibility(View.GONE);
            ImageView disabled = holder.getDisabledAccountForeground();
            if (disabled != null) {
                disabled.setVisibility(View.GONE);
                // Resource 0 clears the disabled_account background that the locked branch puts on
                // the root.
                holder.getRoot().setBackgroundResource(0);
            }
            View divider = holder.getDivider();
            if (divider != null) {
                // Restores the divider layout the holder keeps, replacing the 3dp-high params the
                // locked branch builds.
                divider.setLayoutParams(holder.getDividerLayout());
            }
            TextView info1 = holder.getInfo1();
            // A null plan column hides the line. A non-null value shows it, even when that value
            // is an empty string.
            if (CursorUtils.isNull(c, "account_tarif_plan")) {
                info1.setVisibility(View.GONE);
            } else {
                info1.setVisibility(View.VISIBLE);
                info1.setText(CursorUtils.getString(c, "account_tarif_plan"));
            }

            String infoErrorText = CursorUtils.getString(c, "account_error_message");

            TextView infoError = holder.getInfoError();
            // Error text is shown only when it is non-empty and the error-message setting is on.
            // The same text still drives showReportLink below even when the setting is off.
            if (TextUtils.isEmpty(infoErrorText)) {
                infoError.setVisibility(View.GONE);
            } else {
                if (settings.isShowErrorMessage()) {
                    infoError.setVisibility(View.VISIBLE);
                    infoError.setText(infoErrorText);
                } else {
                    infoError.setVisibility(View.GONE);
                }
            }

            int status = CursorUtils.getInt(c, "account_status");

            ImageView statusView = holder.getStatus();
            // Each status value picks a drawable. 3 gets the refresh or updating icon depending on
            // design, 4 the external-command icon, 2 and 21 the queued icon, and 100 and 101 the
            // error icon. Any other value hides the status view.
            switch (status) {
                case 3:
                    statusView.setImageResource(newDesign ? R.drawable.ic_refresh : R.drawable.status_updating);
                    statusView.setVisibility(View.VISIBLE);

                    break;

                case 4:
                    statusView.setImageResource(R.drawable.status_ext_cmd);
                    statusView.setVisibility(View.VISIBLE);
                    break;

                case 2:

                case 21:

                    statusView.setImageResource(newDesign ? R.drawable.ic_refresh_in_queue : R.drawable.status_to_update);
                    statusView.setVisibility(View.VISIBLE);
                    break;

                case 100:

                case 101:
                    statusView.setImageResource(R.drawable.status_error);
                    statusView.setVisibility(View.VISIBLE);
                    break;

                default:
                    statusView.setVisibility(View.GONE);
                    break;
            }

            long updateTime = CursorUtils.getLong(c, "account_update_time");

            TextView timeUpdate = holder.getTimeUpdate();

            timeUpdate.setVisibility(View.VISIBLE);
            timeUpdate.setText(BalanceFormatter.formatTimestamp(updateTime));

            // webpay button
            View pay = holder.getWebPayButton();
            if (pay != null) {
                // The button's listener is cleared and the button hidden first, so a reused row
                // never keeps another account's WebPay handler. Both are set again only when the
                // main balance and the service ids allow it.
                pay.setOnClickListener(null);
                pay.setVisibility(View.GONE);
            }

            // init balances
            try {
                // Any exception in these balance steps is logged, and the steps after it are
                // skipped. If it is thrown early, that includes showReportLink and the secondary
                // balances.
                TextView balance = holder.getBalance(0);
                // Slot 0 is the main balance, read from the columns with suffix 0. A null amount
                // column hides it. A null Balance leaves the view's visibility as it was and shows
                // no WebPay button.
                if (CursorUtils.isNull(c, "account_balance_0")) {
                    balance.setVisibility(View.GONE);
                } else {
                    Balance bal = BalanceRepository.fromCursorWithSuffix(c, "0");
                    if (bal != null) {
                        balance.setVisibility(View.VISIBLE);
                        balance.setText(BalanceFormatter.formatAmountWithUnit(bal));
                        if (newDesign) {
                            // background from theme
                            final TypedValue backgroundValue = new TypedValue();
                            // The new design takes its background from the theme's
                            // mainBalanceBackground attribute. Status 2 turns the text grey, and
                            // any other status uses the light balance colour.
                            balance.getContext().getTheme().resolveAttribute(R.attr.mainBalanceBackground, backgroundValue, true);
                            balance.setBackgroundResource(backgroundValue.resourceId);
                            if (bal.getStatus() == 2) {
                                balance.setTextColor(ctx.getResources().getColor(R.color.grey));
                            } else {
                                balance.setTextColor(ctx.getResources().getColor(R.color.balance1_color_light));
                            }
                        } else {
                            // In the old design, status 2 or any non-zero plus or minus delta on
                            // slot 0 gets the status background. Otherwise the row gets the plain
                            // main background and the default text style.
                            if ((bal.getStatus() == 2) || (bal.getDeltaPlus(0) != 0 || bal.getDeltaMinus(0) != 0)) {
                                BalanceFormatter.applyStatusBackground(balance, bal); // set background of main balance according to status
                                balance.setTextAppearance(ctx, R.style.Text_MainBalance);
                            } else {
                                // no balance delta
                                balance.setBackgroundResource(R.drawable.balance_background_main);
                                balance.setTextAppearance(ctx, R.style.Text_MainBalanceDefault);
                            }
                        }
                        // The WebPay button appears only for provider types that have service ids
                        // in WebPayFragment.serviceIds, and only after a main balance was drawn.
                        final String serviceIds = WebPayFragment.serviceIds.get(accountProviderType);
                        if (pay != null && !TextUtils.isEmpty(serviceIds)) {
                            // pass account login to WebPay
                            final String imgUrl = iconUrl;
                            pay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The feature flag is checked at click time, not at bind time.
                                    // When WebPay is unavailable, a notification dialog is shown
                                    // under the same tag.
                                    if (FeatureFlags.isWebPayAvailable()) {
                                        WebPayFragment.newInstance(imgUrl, accountLogin, serviceIds, accountProviderType).show(fragmentManager, "webPay");
                                    } else {
                                        NotificationDialogFragment.newInstance(R.string.app_name, R.string.web_pay_android_version_limitation).show(fragmentManager, "webPay");
                                    }
                                }
                            });
                            pay.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Runs after the main balance is drawn, because a non-empty error text hides that
                // balance again.
                showReportLink(ctx, c, accountsFragment, infoErrorText, balance, holder.getSendMessageIcon());

                // The loop below fills slots 1 up to balancesCount - 1. With 5 that is slots 1 to
                // 4; with 11, which debug mode, pro or hidden ads give, it is slots 1 to 10.
                int balancesCount = 5;
                if (!settings.isDebugMode() && !settings.hasProVersion(ctx) && !settings.isAdsHidden()) {
                    // fewer secondary balances in free version
                    balancesCount = 5;
                } else {
                    balancesCount = 11;
                }

                for (int i = 1; i < balancesCount; i++) {
                    // Slots use the same null rule as slot 0. A secondary balance gets its name as
                    // a hint when the view supports hints, and it gets the status background only
                    // in the old design.
                    if (CursorUtils.isNull(c, "account_balance_" + i)) {
                        holder.getBalance(i).setVisibility(View.GONE);
                    } else {
                        Balance bal = BalanceRepository.fromCursorWithSuffix(c, "" + i);
                        if (bal != null) {
                            TextView v = holder.getBalance(i);
                            v.setVisibility(View.VISIBLE);
                            v.setText(BalanceFormatter.formatAmountWithUnit(bal));
                            if (v instanceof HintableTextView) {
                                ((HintableTextView) v).setBalanceHint(bal.getName());
                            }
                            if (!newDesign) {
                                BalanceFormatter.applyStatusBackground(v, bal);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("AccountPresenter", "draw: ", e);
            }
        } else {
            // Most views are null-checked here. The time update, error text, rebill and delete
            // views are used without a check, so the holder must provide them.
            TextView info1 = holder.getInfo1();
            TextView balance = holder.getBalance(0);
            View pay = holder.getWebPayButton();
            ImageView infoErrorIcon = holder.getStatus();
            View divider = holder.getDivider();
            ImageView disabled = holder.getDisabledAccountForeground();
            // limit status/errors/balances for free accounts and display the subscribe button
            if (info1 != null)
                info1.setVisibility(View.GONE);
            if (balance != null)
                balance.setVisibility(View.GONE);
            if (pay != null)
                pay.setVisibility(View.GONE);
            if (infoErrorIcon != null)
                infoErrorIcon.setVisibility(View.GONE);
            // Hides what the full layout above set on this holder in an earlier bind.
            holder.getTimeUpdate().setVisibility(View.GONE);
            holder.getInfoError().setVisibility(View.GONE);
            if (holder.getSendMessageIcon() != null)
                holder.getSendMessageIcon().setVisibility(View.GONE);
            // Hides slots 1 to 10, the most the full branch can show, however many were shown
            // before.
            for (int i = 1; i <= 10; i++) {
                if (holder.getBalance(i) != null)
                    holder.getBalance(i).setVisibility(View.GONE);
            }
            // The rebill button opens the subscription screen, and the delete button asks to
            // delete the account. The account is read at bind time, as the cursor moves on.
            holder.getRebillButton().setVisibility(View.VISIBLE);
            holder.getDeleteButton().setVisibility(View.VISIBLE);
            holder.getRebillButton().setOnClickListener(clickedView -> onSubscribeClick(ctx, clickedView));
            final Account2 account = AccountsDbController.readAccount(ctx, c);
            holder.getDeleteButton().setOnClickListener(clickedView -> onDeleteClick(account, accountsFragment, clickedView));
            if (disabled != null) {
                disabled.setVisibility(View.VISIBLE);
                holder.getRoot().setBackgroundResource(R.drawable.disabled_account);
            }
            if (divider != null) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        3, ctx.getResources().getDisplayMetrics())));
                lp.setMargins(0, (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        9, ctx.getResources().getDisplayMetrics())), 0, 0);
                lp.addRule(RelativeLayout.BELOW, R.id.delete_button);
                divider.setLayoutParams(lp);
            }
        }
    }

    /**
     * Shows the report icon only when the error text is non-empty. In that case the main balance
     * is hidden, and a click opens a problem-description dialog for the account read from the
     * cursor now. A null link leaves the balance untouched.
     */
    private static void showReportLink(Context ctx, Cursor c, AccountsListFragment accountsFragment, String infoErrorText, TextView balance, View link) {
        // remove prev listener
        if (link != null) {
            if (TextUtils.isEmpty(infoErrorText)) {
                link.setVisibility(View.GONE);
                link.setOnClickListener(null);
            } else {
                link.setVisibility(View.VISIBLE);
                final Account2 account = AccountsDbController.readAccount(ctx, c);
                link.setOnClickListener(new ProblemReportClickListener(ctx, accountsFragment, account));
                // show hint if not shown
                AppSettings appSettings = AppSettings.peekInstance();
                // The hint is marked as shown before it is displayed, so a later bind with an
                // error skips it.
                if (!appSettings.isErrorHintShown()) {
                    appSettings.setErrorHintShown(ctx);
                    // A width of 0 means the icon has not been measured yet, so the tooltip waits
                    // for the next layout pass. The listener removes itself first so that it fires
                    // only once.
                    if (link.getMeasuredWidth() == 0) {
                        link.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                link.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                Tooltip tooltip = new Tooltip(ctx.getString(R.string.send_report_menu_label));
                                tooltip.show(ctx, link);
                                // force re-layout and redraw
                                link.requestLayout();
                                link.invalidate();
                            }
                        });
                    } else {
                        Tooltip tooltip = new Tooltip(ctx.getString(R.string.send_report_menu_label));
                        tooltip.show(ctx, link);
                    }
                }
                balance.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The clicked view is unused. The account captured at bind time goes to the fragment's delete
     * dialog.
     */
    private static void onDeleteClick(Account2 account, AccountsListFragment accountsFragment, View item) {
        accountsFragment.showDeleteAccountDialog(account);
    }

    /**
     * Starts SubscriptionActivity from the bind context; the clicked view is unused.
     */
    private static void onSubscribeClick(Context ctx, View view) {
        Intent i = new Intent(ctx, SubscriptionActivity.class);
        ctx.startActivity(i);
    }
}
