/*
 * Shows a full-screen paged tour whose pages come from QuickTourImageSwitcherAdapter, with a
 * circle indicator under the pager. The user leaves through the skip text or by swiping forward
 * again on the last page. A page-change listener shares selectedIndex, mPageEnd and
 * previousOffsetPixels: a scroll-state change on the last page arms mPageEnd, and the next
 * onPageScrolled for that same page, with no shrinking offset, calls startMainActivity. Leaving
 * records the first start as done and opens MainActivity only when the launch extra asks for it.
 * Back steps one page back and closes the tour from the first page.
 */
package com.obvevex.vodafonewallet.ui.quicktour;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obvevex.vodafonewallet.BaseActivity;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.viewpagerindicator.CirclePageIndicator;

public class QuickTourActivity extends BaseActivity {

    /**
     * startMainActivity reads this through getIntent().getExtras(), so the launching intent is
     * expected to carry it; getQuickTourIntent always puts it.
     */
    public static final String START_HOME_AT_THE_END = "START_HOME_AT_THE_END";
    private ViewPager imagePager;
    private QuickTourImageSwitcherAdapter mImageSwitcherAdapter;
    /**
     * Last page reported by onPageSelected; onBackPressed also decrements it before moving the
     * pager.
     */
    private int selectedIndex;
    /**
     * Armed by onPageScrollStateChanged on the last page and cleared by every onPageScrolled, so
     * it lives for one scroll callback at most.
     */
    private boolean mPageEnd = false;
    /**
     * Offset from the previous onPageScrolled call, used to detect a drag moving back.
     */
    private int previousOffsetPixels = 0;

    public static Intent getQuickTourIntent(Activity activity, boolean startHomeAtTheEnd) {
        Intent intent = new Intent(activity, QuickTourActivity.class);
        intent.putExtra(START_HOME_AT_THE_END, startHomeAtTheEnd);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quicktour_layout);
        imagePager = (ViewPager) findViewById(R.id.quickTourImagesPager);
        CirclePageIndicator pagerIndicator = (CirclePageIndicator) findViewById(R.id.quickTourImagesPagerIndicator);

        int[] imgUrls = {R.drawable.quicktour_page_0, R.drawable.quicktour_page_1, R.drawable.quicktour_page_2, R.drawable.quicktour_page_3, R.drawable.quicktour_page_4,
                R.drawable.quicktour_page_5};

        // Tutorial mode with no arrow listener, since only the help mode uses it; the page count
        // comes from the adapter, not from imgUrls.
        mImageSwitcherAdapter = new QuickTourImageSwitcherAdapter(this, imgUrls, true, null);
        imagePager.setAdapter(mImageSwitcherAdapter);
        imagePager.setCurrentItem(0);
        pagerIndicator.setViewPager(imagePager);

        // Page events are taken from the indicator, which is bound to the pager just above.
        pagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A shrinking offset means the drag is heading back, so an armed exit is
                // cancelled.
                if (positionOffsetPixels < previousOffsetPixels)
                    mPageEnd = false;
                // Example with 3 pages: selectedIndex is 2, a drag starts and arms mPageEnd, then
                // onPageScrolled(2, …) arrives with offset 0 and the tour exits.
                if (mPageEnd && position == selectedIndex)
                    startMainActivity();
                mPageEnd = false;
                previousOffsetPixels = positionOffsetPixels;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // With 3 pages this arms on any state change while page 2 is selected.
                if (selectedIndex == mImageSwitcherAdapter.getCount() - 1)
                    mPageEnd = true;
            }
        });

        TextView tvSkip = (TextView) findViewById(R.id.tv_quicktour_skip);
        tvSkip.setText(AppData.getWord("tutorial_close_button"));
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMainActivity();
            }
        });

    }

    private void startMainActivity() {
        // finish() does not stop this method; the flag, the optional start and the transition
        // still run.
        finish();
        // Reached from both the skip text and the last-page swipe, so either way of leaving marks
        // the tour as seen.
        firstStartDone();
        // Start main act here
        if (getIntent().getExtras().getBoolean(START_HOME_AT_THE_END)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_left);
    }

    public void firstStartDone() {
        // File and key are both "FIRST_START"; false means the tour has been completed or skipped.
        SharedPreferences sp = getSharedPreferences("FIRST_START", Context.MODE_PRIVATE);
        sp.edit().putBoolean("FIRST_START", false).apply();
    }

    @Override
    public void onBackPressed() {
        // Back pages backwards and disarms the exit; on page 0 it closes without writing the flag
        // or starting MainActivity.
        if (selectedIndex != 0) {
            mPageEnd = false;
            selectedIndex--;
            imagePager.setCurrentItem(selectedIndex);
        } else {
            finish();
        }
    }

}
