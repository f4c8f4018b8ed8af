/*
 * Caches a notification row's checkbox, label, info, icon and balance views. Each is looked up
 * once by id, so binding avoids repeated findViewById calls. NotificationsFragment creates one
 * holder per row in newView and stores it as the row's tag.
 */
package app.accounts;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.balance.by.R;

public class NotificationViewHolder {

    private final CheckBox activeCheck;
    private final TextView labelView, infoView;
    private final ImageView iconView;
    /**
     * Unlike the other fields, this one is not final and is package-visible, so code in this
     * package can read or replace it directly.
     */
    TextView balanceView;

    NotificationViewHolder(View v) {

        activeCheck = (CheckBox) v.findViewById(R.id.notification_active);
        labelView = (TextView) v.findViewById(R.id.notification_label);
        iconView = (ImageView) v.findViewById(R.id.notification_icon);
        infoView = (TextView) v.findViewById(R.id.notification_info);
        balanceView = (TextView) v.findViewById(R.id.notification_balance);
    }

    public TextView getBalanceView() {
        return balanceView;
    }

    public TextView getInfoView() {
        return infoView;
    }

    public TextView getLabelView() {
        return labelView;
    }

    public CheckBox getActiveCheck() {
        return activeCheck;
    }

    public ImageView getIconView() {
        return iconView;
    }
}
