/*
 * Shows a full-screen notice whose title and body come from string resource ids given to
 * newInstance. The FullScreenDialogFragment base gets the layout from getLayoutResId.
 * onViewCreated fills both texts, makes the body scroll, and wires the close button to dismiss.
 */
package app.dialogs;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.balance.by.R;

public class NotificationDialogFragment extends FullScreenDialogFragment {

    /**
     * Both values are string resource ids, not text, and setText(int) resolves them later.
     */
    public static NotificationDialogFragment newInstance(int title, int body) {
        Bundle args = new Bundle();
        args.putInt("ARG_TITLE", title);
        args.putInt("ARG_BODY", body);
        NotificationDialogFragment f = new NotificationDialogFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_notification_dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Bundle args = getArguments();

        int title = args.getInt("ARG_TITLE");
        TextView titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText(title);

        int body = args.getInt("ARG_BODY");
        TextView bodyText = (TextView) view.findViewById(R.id.body);
        bodyText.setText(body);
        // A long body scrolls inside its own TextView.
        bodyText.setMovementMethod(new ScrollingMovementMethod());
    }
}
