/*
 * Shows a two-page tutorial in an image pager with a dot indicator, using Turkish images when the
 * app language is "0". The action bar is hidden while the view exists and shown again in
 * `onDestroyView`. The sliding menu is disabled on the second page. The skip button stores that
 * the tutorial should not show again, re-enables sliding and opens the QR generation fragment.
 */
package com.obvevex.vodafonewallet.ui.moneytransfers;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvevex.listadapters.QuickTourImageSwitcherAdapter;
import com.obvevex.vodafonewallet.BaseFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.viewpagerindicator.CirclePageIndicator;

public class QRTutorialFragment extends BaseFragment{

    ViewPager imagePager;
    CirclePageIndicator pagerIndicator;
    QuickTourImageSwitcherAdapter mImageSwitcherAdapter;
    public LinearLayout skipButton;
    public TextView skipButtonTV;
    /**
     * The page index reported by `onPageScrolled`. It starts at 0 and sets the pager's first page
     * when the view is built.
     */
    private int currentItem=0;

    public QRTutorialFragment() {
    }

    public static QRTutorialFragment newInstance() {
        return new QRTutorialFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        imagePager = (ViewPager) findViewById(R.id.tutorialImagesPager);
        pagerIndicator = (CirclePageIndicator) findViewById(R.id.tutorialImagesPagerIndicator);

        // Two images, so pages are 0 and 1. A language of "0" picks the `_tr` drawables, and any
        // other value picks the plain ones.
        int[] imgUrls = {(WalletApp.getAppData().appLanguage.equalsIgnoreCase("0")? R.drawable.qr_tutorial_1_tr:R.drawable.qr_tutorial_1),
                ((WalletApp.getAppData().appLanguage.equalsIgnoreCase("0")? R.drawable.qr_tutorial_2_tr:R.drawable.qr_tutorial_2))
        };

        mImageSwitcherAdapter = new QuickTourImageSwitcherAdapter(getSherlockActivity(),imgUrls);
        imagePager.setAdapter(mImageSwitcherAdapter);
        imagePager.setCurrentItem(currentItem);
        pagerIndicator.setViewPager(imagePager);
        pagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                // Tracks the first visible position while scrolling, which is reused when the view
                // is created again.
                currentItem=i;
            }

            @Override
            public void onPageSelected(int pos) {
                // Sliding is off only on the last page, index 1. Going back to page 0 turns it on
                // again.
                if(pos == 1){
                    MainActivity.mSlidingMenu.setSlidingEnabled(false);
                }else{
                    MainActivity.mSlidingMenu.setSlidingEnabled(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        skipButton = (LinearLayout) findViewById(R.id.tutorialSkipButton);
        skipButtonTV = (TextView) findViewById(R.id.tutorialSkipButtonTV);
        skipButtonTV.setText(AppData.getWord("kumbara_btn_tutorialNotShowAgain"));
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //set tutorial shown
                AppFunctions.setShowQRTutorial(false);
                MainActivity.mSlidingMenu.setSlidingEnabled(true);
                mainActivity.onGenerateQRFragmentFired();
            }
        });

        // Hidden while this view exists. `onDestroyView` shows it again.
        mainActivity.getSupportActionBar().hide();

        return fragmentContent;

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainActivity.getSupportActionBar().show();
    }

    @Override
    public int getLayoutID() {
        return R.layout.generic_tutorial;
    }

    @Override
    public boolean onBackPressed() {
        // Back goes to the home fragment and returns true to mark the press handled.
        mainActivity.onHomeFragmentFired(true);
        return true;
    }

    @Override
    public void onResponseReceived(int procCode, Object objResp) {
    }

    @Override
    public String gaScreenName() {
        return getString(R.string.ScreenNameQuickTour);
    }
}
