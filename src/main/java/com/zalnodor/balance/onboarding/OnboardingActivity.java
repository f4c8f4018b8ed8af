/*
 * Shows a four-page walkthrough in a ViewPager and ends with RESULT_OK when the user presses
 * close, or presses next on the last page. currentPage is the one index shared by swipes and the
 * next button. Swipes set it through onPageSelected, and the button advances it through
 * goToNextPage. Both routes end in showCurrentPage, which brings the pager, the next button
 * background and the slider image to that index. The three resource arrays are read at
 * currentPage, so each must hold at least pageCount entries.
 */
package com.zalnodor.balance.onboarding;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.balance.by.R;

public class OnboardingActivity extends AppCompatActivity {

    ViewPager viewPager;
    final String TAG = OnboardingActivity.class.getSimpleName();
    /**
     * Must match the array lengths below; goToNextPage uses it to decide when the last page is
     * reached.
     */
    final int pageCount = 4;
    final int[] nextButtonIcons = {
            R.drawable.btn_onboarding_next,
            R.drawable.btn_onboarding_next,
            R.drawable.btn_onboarding_next,
            R.drawable.btn_onboarding_next,
    };

    final int[] sliderImages = {
            R.drawable.onboarding_slider_1,
            R.drawable.onboarding_slider_2,
            R.drawable.onboarding_slider_3,
            R.drawable.onboarding_slider_4
    };

    final int[] pageLayouts = {
            R.layout.onboarding_page_1,
            R.layout.onboarding_page_2,
            R.layout.onboarding_page_3,
            R.layout.onboarding_page_4
    };

    private int currentPage = 0;

    private void closeOnboarding() {
        // A caller that started this activity for a result gets RESULT_OK whether the user skipped
        // or finished.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void goToNextPage() {
        // With pageCount 4, pages 0 to 2 advance, and a press on page 3 finishes the activity
        // instead.
        if (currentPage < (pageCount - 1)) {
            currentPage++;
            showCurrentPage();
        } else closeOnboarding();
    }

    private void showCurrentPage() {
        // When the item actually changes, ViewPager also fires onPageSelected, which runs this
        // method a second time with the same index.
        viewPager.setCurrentItem(currentPage);
        Button nextButton = this.findViewById(R.id.onboarding_button_next);
        nextButton.setBackgroundResource(nextButtonIcons[currentPage]);
        ImageView slider = this.findViewById(R.id.onboarding_slider_image);
        slider.setImageResource(sliderImages[currentPage]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        viewPager = this.findViewById(R.id.onboarding_view_pager);
        OnboardingPagerAdapter pagerAdapter = new OnboardingPagerAdapter(this, pageLayouts);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the shared index in step after a swipe, so a later next press continues
                // from the swiped-to page.
                currentPage = position;
                showCurrentPage();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Close finishes at once from any page.
        Button button = this.findViewById(R.id.onboarding_button_close);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeOnboarding();
            }
        });

        button = this.findViewById(R.id.onboarding_button_next);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToNextPage();
            }
        });
    }
}
