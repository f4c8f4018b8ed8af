/*
 * A text view that shows its balance hint in a Tooltip when tapped. The constructor installs one
 * internal click listener on the superclass. The overridden setOnClickListener only stores the
 * caller's listener, which the internal listener calls before showing the tooltip. When the hint
 * is null or empty, no tooltip appears.
 */
package com.zalnodor.balance.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class HintableTextView extends AppCompatTextView {

    private String balanceHint;

    private View.OnClickListener clickListener;
    private View.OnClickListener externalClickListener;

    public HintableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClickListener();
    }

    private void initClickListener() {
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (externalClickListener != null) {
                    externalClickListener.onClick(view);
                }

                Context context = getContext();
                if (!TextUtils.isEmpty(balanceHint)) {
                    new Tooltip(balanceHint).show(context, HintableTextView.this);
                }
            }
        };
        super.setOnClickListener(clickListener);
    }

    public void setBalanceHint(String hint) {
        balanceHint = hint;
    }

    /**
     * Does not call super, so the internal listener stays installed; passing null only removes the
     * outside listener.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        externalClickListener = listener;
    }

}
