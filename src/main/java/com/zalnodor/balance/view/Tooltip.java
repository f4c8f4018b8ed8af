/*
 * Shows a text bubble above an anchor view, inside a full-screen, transparent dialog with no
 * dimming. show builds the dialog and its content through createTooltipView, marks the anchor as
 * selected, and clears that mark on dismiss. A layout listener waits for the bubble's measured
 * size, then centres it over the anchor, clamps it to the window width, and points the background
 * arrow at the anchor's centre. Tapping the tooltip dismisses it.
 */
package com.zalnodor.balance.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.balance.by.R;

import drawables.TooltipBackground;

public class Tooltip {
    private final String text;

    Tooltip(String tooltipText) {
        text = tooltipText;
    }

    /**
     * Looks up the platform status_bar_height dimension by name. A null context or a missing
     * resource gives 0.
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        if (context != null) {
            final Resources resources = context.getResources();
            final int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    private View createTooltipView(final View anchor, final String text, final Context context, final Dialog dialog) {
        final View decorView = dialog.getWindow().getDecorView();
        final LayoutInflater inflater = LayoutInflater.from(context);
        View tooltipView = inflater.inflate(R.layout.view_tooltip, (ViewGroup) decorView, false);
        tooltipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // just hide tooltip on tap
                dialog.dismiss();
            }
        });
        final TextView tooltipTextView = (TextView) tooltipView.findViewById(R.id.tooltip_text);
        tooltipTextView.setText(text);
        final TooltipBackground backgroundDrawable = new TooltipBackground(context);
        tooltipTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tooltipTextView.setBackground(backgroundDrawable);

        // position the tooltip once its size is known
        final int[] location = new int[2];
        // The anchor's window position is read once, when the view is built, and reused when the
        // layout listener runs.
        anchor.getLocationInWindow(location);
        tooltipTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first, so positioning runs only on the first layout
                // pass.
                tooltipTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                final int tooltipHeight = tooltipTextView.getMeasuredHeight();
                final int tooltipWidth = tooltipTextView.getMeasuredWidth();

                final int statusBarHeight = getStatusBarHeight(context);

                // Puts the bubble's bottom at the anchor's top, shifted up by the status bar
                // height.
                int wantedTopMarginValue = location[1] - tooltipHeight - statusBarHeight;

                final ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) tooltipTextView.getLayoutParams();
                marginParams.topMargin = wantedTopMarginValue;
                // Centres the bubble on the anchor, then clamps it inside the decor view. Anchor x
                // 300, width 40 and bubble width 200 give 220. With a decor width of 400, 220 +
                // 200 is too wide, so the margin becomes 200.
                Integer wantLeftMargin = anchor.getMeasuredWidth() / 2 + location[0] - tooltipWidth / 2;

                if (wantLeftMargin < 0) {
                    wantLeftMargin = 0;
                } else if ((wantLeftMargin + tooltipWidth) > decorView.getMeasuredWidth()) {
                    wantLeftMargin = decorView.getMeasuredWidth() - tooltipWidth;
                }

                marginParams.leftMargin = wantLeftMargin;
                // The arrow's x is the anchor centre relative to the bubble, minus 8; for the
                // numbers above, 320 - 200 - 8 = 112.
                backgroundDrawable.setArrowPosition(TooltipBackground.SIDE_BOTTOM, 8, new Point(location[0] + anchor.getMeasuredWidth() / 2 - marginParams.leftMargin - 8, location[1]));
                tooltipTextView.requestLayout();
            }
        });
        return tooltipView;
    }

    public void show(Context context, final View anchor) {
        // Empty or null text shows nothing and leaves the anchor unselected.
        if (!TextUtils.isEmpty(text)) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final View v = createTooltipView(anchor, text, context, dialog);
            dialog.setContentView(v);
            final Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    anchor.setSelected(false);
                }
            });
            anchor.setSelected(true);
            dialog.show();
        }
    }
}
