/*
 * A ListView that measures to the full height of its content instead of limiting itself and
 * scrolling.
 */
package com.zalnodor.balance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class WrapContentListView extends ListView {
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // measure to full content height so the list does not scroll
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's 30 size bits,
        // the top two bits holding the mode. With AT_MOST, ListView sizes to all its rows.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public WrapContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
