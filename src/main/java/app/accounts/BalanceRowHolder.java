/*
 * Holds the child views of one account row, each looked up once by id in the constructor from the
 * row's root view, so callers reach them through getters instead of searching the view tree again.
 * Every field is final, so a holder stays bound to one root and one position for its whole life.
 * The eleven balance lines are reached by index through getBalance rather than by separate
 * getters. A view whose id is absent from the inflated layout is stored as null, and its getter
 * returns null.
 */
package app.accounts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.balance.by.R;

/**
 * Only holds references and does no drawing or binding itself; callers fill the views through the
 * getters.
 */
public class BalanceRowHolder {
    private final View root;
    private final Button rebillButton;
    private final Button deleteButton;
    private final ImageView disabledAccountForeground;
    private final View divider;
    private final ViewGroup.LayoutParams dividerLayout;
    private final ImageView icon;
    /**
     * Index of the row this holder was built for, fixed at construction.
     */
    private final int position;
    private final TextView info1;
    private final TextView infoError;
    private final TextView label;
    private final View sendMessageIcon;
    private final ImageView status;
    private final TextView timeUpdate;
    private final TextView balance0;
    private final TextView balance1;
    private final TextView balance2;
    private final TextView balance3;
    private final TextView balance4;
    private final TextView balance5;
    private final TextView balance6;
    private final TextView balance7;
    private final TextView balance8;
    private final TextView balance9;
    private final TextView balance10;
    private final View webPayButton;

    /**
     * Package-private, so only code in app.accounts can build a holder. Each cast throws
     * ClassCastException if an id names a view of another type.
     */
    BalanceRowHolder(int position, View root) {
        this.position = position;
        this.root = root;
        rebillButton = (Button) root.findViewById(R.id.rebill_button);
        deleteButton = (Button) root.findViewById(R.id.delete_button);
        // Only the divider is null-checked before use, because its layout params are read here and
        // not just stored.
        divider = root.findViewById(R.id.divider);
        // The row layout's own placement, which a full row puts back after a locked one.
        dividerLayout = divider != null ? divider.getLayoutParams() : null;
        disabledAccountForeground = (ImageView) root.findViewById(R.id.disabled_account_foreground);
        label = (TextView) root.findViewById(R.id.row_label);
        icon = (ImageView) root.findViewById(R.id.row_icon);
        status = (ImageView) root.findViewById(R.id.row_status);
        info1 = (TextView) root.findViewById(R.id.row_info1);
        infoError = (TextView) root.findViewById(R.id.row_info_error);

        balance0 = (TextView) root.findViewById(R.id.row_balance0);
        balance1 = (TextView) root.findViewById(R.id.row_balance1);
        balance2 = (TextView) root.findViewById(R.id.row_balance2);
        balance3 = (TextView) root.findViewById(R.id.row_balance3);
        balance4 = (TextView) root.findViewById(R.id.row_balance4);
        balance5 = (TextView) root.findViewById(R.id.row_balance5);
        balance6 = (TextView) root.findViewById(R.id.row_balance6);
        balance7 = (TextView) root.findViewById(R.id.row_balance7);
        balance8 = (TextView) root.findViewById(R.id.row_balance8);
        balance9 = (TextView) root.findViewById(R.id.row_balance9);
        balance10 = (TextView) root.findViewById(R.id.row_balance10);

        timeUpdate = (TextView) root.findViewById(R.id.time_update);
        webPayButton = root.findViewById(R.id.web_pay_btn);
        sendMessageIcon = root.findViewById(R.id.icon_send_message);
    }

    /**
     * Maps a level from 0 to 10 to the matching field, so getBalance(3) returns balance3. Any
     * other level, such as 11 or -1, falls through the switch.
     */
    public TextView getBalance(int levelBalance){
        switch (levelBalance){
            case 0: return balance0;
            case 1: return balance1;
            case 2: return balance2;
            case 3: return balance3;
            case 4: return balance4;
            case 5: return balance5;
            case 6: return balance6;
            case 7: return balance7;
            case 8: return balance8;
            case 9: return balance9;
            case 10: return balance10;
        }
        // Callers passing a level outside 0 to 10 get null and must check for it.
        return null;
    }

    public View getRoot() {
        return root;
    }

    public Button getDeleteButton() {
        return deleteButton;
    }

    public ImageView getDisabledAccountForeground() {
        return disabledAccountForeground;
    }

    public View getDivider() {
        return divider;
    }

    /**
     * Returns the params object read once at construction, or null when the layout has no divider.
     */
    public ViewGroup.LayoutParams getDividerLayout() {
        return dividerLayout;
    }

    public ImageView getIcon() {
        return icon;
    }

    public int getPosition() {
        return position;
    }

    public TextView getInfo1() {
        return info1;
    }

    public TextView getInfoError() {
        return infoError;
    }

    public TextView getLabel() {
        return label;
    }

    public Button getRebillButton() {
        return rebillButton;
    }

    public View getSendMessageIcon() {
        return sendMessageIcon;
    }

    public ImageView getStatus() {
        return status;
    }

    public TextView getTimeUpdate() {
        return timeUpdate;
    }

    public View getWebPayButton() {
        return webPayButton;
    }
}
