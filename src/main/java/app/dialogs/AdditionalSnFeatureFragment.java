/*
 * Shows a full-screen dialog with a close button and a feature list inside a scroll area, and
 * sizes that scroll area once the first layout pass is done. Measured heights exist only after
 * layout, so a one-time global layout listener reads them and sets the scroll view's height to the
 * smaller of the remaining screen space and the list's own height.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;

import app.settings.ScreenUtils;

import com.balance.by.R;

public class AdditionalSnFeatureFragment extends FullScreenDialogFragment {
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_additional_sn_feature;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.additional_sn_feature_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the sizing runs only once; the requestLayout below would
                // otherwise fire this listener again.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // limit the scroll area to the space left on the screen
                View scrollView = view.findViewById(R.id.feature_scroll);
                View featureList = view.findViewById(R.id.feature_list);
                FragmentActivity activity = getActivity();
                int screenHeight = ScreenUtils.getScreenHeight(activity);
                int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);

                int height = screenHeight - statusBarHeight - view.getMeasuredHeight();
                int featureListHeight = featureList.getMeasuredHeight();
                ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                // Example: a screen of 1920, a status bar of 60 and a dialog of 1500 leave 360, so
                // a list measuring 800 is clipped to 360 and scrolls.
                params.height = height < featureListHeight ? height : featureListHeight;
                scrollView.requestLayout();
            }
        });
    }

}
