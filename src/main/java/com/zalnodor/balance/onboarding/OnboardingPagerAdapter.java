/*
 * Supplies the onboarding pages to a ViewPager by inflating one layout resource per position; the
 * length of the layout id array fixes the page count. instantiateItem returns the inflated view
 * itself as the page key. That is why isViewFromObject compares by identity and destroyItem
 * removes that same object. Both casts assume that the root of each page layout is a
 * ConstraintLayout.
 */
package com.zalnodor.balance.onboarding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import java.util.Objects;

class OnboardingPagerAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;
    int[] layoutIds;

    public OnboardingPagerAdapter(Context context, int[] layoutIds) {
        this.context = context;
        this.layoutIds = layoutIds;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((ConstraintLayout) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false, so the page view itself is returned; it is then added to the
        // container explicitly, as PagerAdapter requires.
        View itemView = inflater.inflate(layoutIds[position], container, false);

        Objects.requireNonNull(container ).addView(itemView);

        return itemView;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((ConstraintLayout) object);
    }

    @Override
    public int getCount() {
        return layoutIds.length;
    }
}
