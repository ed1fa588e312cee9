/*
 * Runs the sign-in flow as one screen that shows one sign-in fragment at a time in a container and
 * returns the outcome to the caller as activity result extras. On first creation it picks the
 * starting fragment from the connection type, the agreement state and the stored GUID, or it
 * launches the agreement screen and carries on from that screen's result. Fragments are swapped
 * through goToFragment and each one is pushed onto the back stack. Back presses go to the current
 * BaseSignInFragment. Every finishing path ends in registerUserAndFinish, which registers the user
 * with the tracing helper before closing.
 */
package com.obvevex.vodafonewallet.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.obvevex.util.KeyBoardUtils;
import com.obvevex.vodafonewallet.BaseActivity;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.ui.MainActivity;
import com.obvevex.vodafonewallet.ui.payments.bill.BillPaymentActivity;
import com.peldalix.trace.TraceHelper;

public class SignInActivity extends BaseActivity implements Commons.OnResponseReceiveListener
{

    public static final String EXTRA_SIGN_IN_RESULT_CODE = "EXTRA_SIGN_IN_RESULT_CODE";
    public static final String EXTRA_SIGN_IN_LOGIN_CODE = "EXTRA_SIGN_IN_LOGIN_CODE";
    public static final String EXTRA_SIGN_IN_FIRST_LOGIN_CODE = "EXTRA_SIGN_IN_FIRST_LOGIN_CODE";

    public static final int RESULT_HOME = 0;


    private ViewGroup eyeVerifyView;
    public boolean isComingFromForgotPassword = false;
    private boolean isUserEnrolled;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The enter transition is set before super.onCreate and before any layout work, so the
        // opening animation applies to this activity's arrival.
        setStartAnimation();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_in);

        eyeVerifyView = (ViewGroup) findViewById(R.id.capture_window);

        if (getIntent().hasExtra("isUserEnrolled") && getIntent().getExtras().getBoolean("isUserEnrolled"))
            isUserEnrolled = true;

        loadDefaultActionBar();

        // On re-creation the fragment manager restores the shown fragment itself, so picking a
        // fragment again would stack a second copy.
        if (savedInstanceState == null)
            navigateToLoginCases();

    }

    @Override
    public void onBackPressed()
    {
        // A BaseSignInFragment handles back itself, for example by calling returnPreviousFragment.
        // Any other fragment, or an empty container, gets the default behaviour.
        if (getTopFragment() != null)
        {
            if (getTopFragment() instanceof BaseSignInFragment)
            {
                BaseSignInFragment topFragment = (BaseSignInFragment) getTopFragment();
                topFragment.onBackPressed();
            }
            else
            {
                super.onBackPressed();
            }
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result of the agreement screen, handled only while no fragment has been shown yet
        super.onActivityResult(requestCode, resultCode, data);
        // The back-stack check ignores a late result once a fragment is already showing. A result
        // code of 1 is treated as a request to go home.
        if (requestCode == 86 && getSupportFragmentManager().getBackStackEntryCount() == 0)
        {
            if (resultCode == RESULT_OK)
            {
                goToFragment(FirstLoginFragment.newInstance());
            }
            else if (resultCode == RESULT_CANCELED)
            {
                finishWithLoginResult(false);
            }
            else if (resultCode == 1)
            {
                finishWithResult(RESULT_HOME);
            }
        }
    }

    @Override
    public void finish()
    {
        super.finish();
        // overridePendingTransition must run right after finish for the closing animation to
        // replace the default one.
        setFinishAnimation();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    public static void startSignInActivity(MainActivity mainActivity)
    {
        mainActivity.hideSlidingMenu(false);
        Intent intent = new Intent(mainActivity, SignInActivity.class);
        // Both starters use request code 84, so the caller's onActivityResult sees the same code
        // from either entry point.
        mainActivity.startActivityForResult(intent, 84);
    }

    public static void startSignInActivity(BillPaymentActivity billPaymentActivity)
    {
        Intent intent = new Intent(billPaymentActivity.getBaseContext(), SignInActivity.class);
        billPaymentActivity.startActivityForResult(intent, 84);
    }

    protected void setFinishAnimation()
    {
        overridePendingTransition(R.anim.expedia_fragment_close_enter, R.anim.expedia_fragment_close_exit);
    }

    protected void setStartAnimation()
    {
        overridePendingTransition(R.anim.expedia_fragment_open_enter, R.anim.expedia_fragment_open_exit);
    }

    public void loadDefaultActionBar()
    {
        View view = getLayoutInflater().inflate(R.layout.actionbar_with_notification, null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.navbar));
        actionBar.setCustomView(view);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setSplitBackgroundDrawable(null);

        actionBar.getCustomView().findViewById(R.id.actionBarVfLogo).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the logo leaves sign-in at any step and reports RESULT_HOME without a
                // login result.
                finishWithResult(RESULT_HOME);
            }
        });

        actionBar.getCustomView().findViewById(R.id.actionBarVfLeftMenuIV).setVisibility(View.GONE);
    }

    public void finishWithResult(int resultCode, boolean loginResult)
    {
        // The activity result is always RESULT_OK, and the real outcome travels in the extras. For
        // example, finishWithLoginResult(true) stores Activity.RESULT_OK (-1) as the result code
        // and true as the login code.
        Intent data = new Intent();
        data.putExtra(EXTRA_SIGN_IN_RESULT_CODE, resultCode);
        data.putExtra(EXTRA_SIGN_IN_LOGIN_CODE, loginResult);
        setResult(Activity.RESULT_OK, data);

        registerUserAndFinish(false, loginResult);
    }

    public void finishWithResult(int resultCode)
    {
        finishWithResult(resultCode, false);
    }

    public void finishWithLoginResult(boolean result)
    {
        finishWithResult(Activity.RESULT_OK, result);
    }

    public void finishWithFirstLoginResult(boolean result)
    {
        // A registration event is sent to Adjust before the result is set. This result carries
        // only the first-login flag and no result code.
        AdjustEvent adjEvent = new AdjustEvent(getString(R.string.adjust_event_registration));
        Adjust.trackEvent(adjEvent);

        Intent data = new Intent();
        data.putExtra(EXTRA_SIGN_IN_FIRST_LOGIN_CODE, result);
        setResult(Activity.RESULT_OK, data);

        registerUserAndFinish(true, result);
    }

    public void navigateToLoginCases()
    {
        // Wi-Fi is checked first and always leads to the OTP fragment, whatever the agreement or
        // GUID state.
        if (WalletApp.getAppData().isConnectionWifi(this))
        {
            goToFragment(WifiOtpFragment.newInstance());
        }
        else if (AppFunctions.isAgreementAccepted(this))
        {
            // An empty stored GUID leads to the first-login fragment, and otherwise to the normal
            // login with the enrolment flag read in onCreate.
            if (WalletApp.getAppData().GUID.equalsIgnoreCase(""))
            {
                goToFragment(FirstLoginFragment.newInstance());
            }
            else
            {
                goToFragment((LoginFragment.newInstance(isUserEnrolled)));
            }
        }
        else
        {
            // The agreement screen's answer comes back through onActivityResult, which then shows
            // a fragment or finishes.
            AgreementActivity.startAgreementActivity(this);
        }
    }

    public void goToFragment(BaseSignInFragment fragment)
    {
        FragmentTransaction ft = beginFragmentTransition();
        endFragmentTransition(ft, fragment);
    }

    private FragmentTransaction beginFragmentTransition()
    {
        return getSupportFragmentManager().beginTransaction();
    }

    private void endFragmentTransition(FragmentTransaction ft, BaseSignInFragment baseFragment)
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
        {
            Fragment frTop = getTopFragment();
            boolean useDefaultAnimation = true;

            // With no fragment in the container this is the first screen, so it fades in instead
            // of using the slide animations.
            if (frTop == null)
            {
                useDefaultAnimation = false;
            }

            if (useDefaultAnimation)
            {
                // The pop animations are the reverse pair, so going back slides the previous
                // fragment in the opposite direction.
                ft.setCustomAnimations(R.anim.expedia_fragment_open_enter, // enter
                        // fragment
                        R.anim.expedia_fragment_open_exit, // exit fragment
                        R.anim.expedia_fragment_close_enter, // pop enter
                        R.anim.expedia_fragment_close_exit);
                // pop
                // exit
            }
            if (frTop == null)
            {
                ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            }
        }
        // Every fragment, the first one included, goes onto the back stack, so a count of 1 in
        // returnPreviousFragment means only the first screen is left.
        ft.replace(R.id.sign_in_main_container, baseFragment).addToBackStack(null);
        // Allowing state loss lets the commit go through when it runs after state is saved, such
        // as from onActivityResult, instead of throwing.
        ft.commitAllowingStateLoss();
        KeyBoardUtils.hide(this);
    }

    private Fragment getTopFragment()
    {
        return getSupportFragmentManager().findFragmentById(R.id.sign_in_main_container);
    }

    public void returnPreviousFragment()
    {
        // Popping the only entry would leave an empty container, so the activity finishes with a
        // failed login instead.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1)
            finishWithLoginResult(false);
        else
            getSupportFragmentManager().popBackStack();
    }

    private void registerUserAndFinish(boolean isFirstLogin, boolean loginSuccess)
    {
        // The Wi-Fi OTP number, with the literal "90" put in front, takes priority over the MSISDN
        // from the token response. If both are null, no user is registered.
        if (WalletApp.getAppData().tWifiOtpNumber != null)
            TraceHelper.getInstance().registerUser("90" + WalletApp.getAppData().tWifiOtpNumber);
        else if (WalletApp.getAppData().msisdnTokenResponse != null)
            TraceHelper.getInstance().registerUser(WalletApp.getAppData().msisdnTokenResponse.msisdn);
        // When the flow came from forgot-password, this replaces any result set earlier with one
        // that asks to remove EyeVerify and reports a first login.
        if (isComingFromForgotPassword)
        {
            Intent data = new Intent();
            data.putExtra("REMOVE_EYEVERIFY", true);
            data.putExtra(EXTRA_SIGN_IN_FIRST_LOGIN_CODE, true);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onResponseReceived(int code, Object objResp)
    {

        switch (code)
        {
            case 97:

                // Code 97 closes the activity after one second. The delay is 1000 ms, and the
                // other codes are ignored.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        SignInActivity.this.finish();
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSessionExpired(int code, String errorDescription)
    {

    }

    @Override
    public void onErrorRecieved(int code, boolean isCacheResult)
    {

    }

    @Override
    public Context getContext()
    {
        return this;
    }
}
