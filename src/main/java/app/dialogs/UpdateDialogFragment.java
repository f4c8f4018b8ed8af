/*
 * Shows a full-screen update notice that may have a second, web-pay page. On every start, loader 2
 * queries accounts whose status isn't 102, ordered by account_order_index. onLoadFinished hides
 * the progress view and shows the body text. If any account's provider type maps to a non-empty
 * WebPayFragment.serviceIds entry, it shows two step points and sets webPayStepPending. The button
 * reads that flag: while it is set, a tap switches to the web-pay body; otherwise a tap dismisses.
 */
package app.dialogs;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;

import com.balance.by.R;
import com.zalnodor.balance.core.content.BalanceContract;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

public class UpdateDialogFragment extends FullScreenDialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private View progressView;
    private View webPayBody;
    private TextView bodyText;
    private View pointsLayout;
    private ImageView firstPoint;
    private ImageView secondPoint;

    /**
     * Set by onLoadFinished and cleared by the first button tap, so the second tap dismisses.
     */
    private boolean webPayStepPending;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_update_light_theme;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only loader id 2 is handled; any other id throws.
        switch (id) {
            case 2:
                return new CursorLoader(getActivity(),
                        BalanceContract.AccountsColumns.CONTENT_URI,
                        new String[]{"account_provider_type", "account_status"},
                        "account_status<>102",
                        null,
                        "account_order_index");

            default:
                throw new RuntimeException();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onStart() {
        super.onStart();

        // restartLoader reloads on every start, so onLoadFinished can run more than once.
        getLoaderManager().restartLoader(2, null, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.update_dialog_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webPayStepPending) {
                    webPayStepPending = false;
                    bodyText.setVisibility(View.INVISIBLE);
                    webPayBody.setVisibility(View.VISIBLE);
                    // Swapping the colours highlights the second point to mark the second step.
                    firstPoint.setColorFilter(Color.GRAY);
                    secondPoint.setColorFilter(Color.BLACK);
                } else {
                    dismiss();
                }
            }
        });

        // These views are looked up after the listener is set, which works because the listener
        // only reads them on a tap.
        progressView = view.findViewById(R.id.update_dialog_progress);
        pointsLayout = view.findViewById(R.id.points_layout);
        firstPoint = (ImageView) view.findViewById(R.id.first_point);
        secondPoint = (ImageView) view.findViewById(R.id.second_point);
        bodyText = (TextView) view.findViewById(R.id.update_dialog_body);
        webPayBody = view.findViewById(R.id.update_dialog_body_web_pay);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        progressView.setVisibility(View.GONE);
        // Once the button has moved on to the web-pay step, a later load result leaves it there.
        if (webPayBody.getVisibility() == View.VISIBLE) {
            return;
        }
        bodyText.setVisibility(View.VISIBLE);
        // The second step is shown once any account's provider has an entry in serviceIds.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            // The column index is looked up on the first row only; if the column is missing, every
            // row is skipped and no second step is armed.
            int typeColumn = -1;
            while (!cursor.isAfterLast()) {
                if (typeColumn == -1) {
                    typeColumn = cursor.getColumnIndex("account_provider_type");
                }

                if (typeColumn != -1) {
                    String provider = cursor.getString(typeColumn);
                    // A provider with no entry or an empty entry doesn't count as web pay.
                    if (!TextUtils.isEmpty(WebPayFragment.serviceIds.get(provider))) {
                        webPayStepPending = true;
                        pointsLayout.setVisibility(View.VISIBLE);
                        firstPoint.setColorFilter(Color.BLACK);
                        secondPoint.setColorFilter(Color.GRAY);
                        // Stops at the first matching account, so the rest of the rows are never
                        // read.
                        return;
                    }
                }

                cursor.moveToNext();
            }
        }
    }
}
