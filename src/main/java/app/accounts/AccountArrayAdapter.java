/*
 * Shows Balance items in a spinner-style list: the closed view and each drop-down row both come
 * from the ArrayAdapter's own text view, and bindView then sets the label and the strike-through.
 * Labels come from BalanceFormatter.formatAmountWithUnit, with the balance name appended when
 * there is one.
 */
package app.accounts;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import model.Balance;

public class AccountArrayAdapter extends ArrayAdapter<Balance> {

    public AccountArrayAdapter(Context context, int resource) {

        super(context, resource);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View result = super.getDropDownView(position, convertView, parent);
        bindView((TextView) result, position);

        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = super.getView(position, convertView, parent);
        bindView((TextView) result, position);

        return result;
    }

    private void bindView(TextView text, int position) {

        Balance balance = getItem(position);
        text.setText(formatLabel(balance));
        // The flag is set and also cleared because row views are reused. Without the clearing, a
        // recycled row that once showed status 2 would keep its strike-through.
        if (balance.getStatus() == 2) {
            text.setPaintFlags(text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            text.setPaintFlags(text.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    private String formatLabel(Balance balance) {
        String amount = BalanceFormatter.formatAmountWithUnit(balance);
        String name = balance.getName();

        // For example, amount "150 Mb" with name "Main" becomes "150 Mb (Main)". An empty or null
        // name leaves only the amount.
        return TextUtils.isEmpty(name) ? amount : amount + " (" + name + ")";
    }
}
