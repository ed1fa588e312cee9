/*
 * Base for fragments hosted by BillPaymentActivity. It inflates the layout named by the subclass's
 * getLayoutID, keeps the root in fragmentContent for the typed findViewById, and casts the host to
 * BillPaymentActivity, which throws if any other activity hosts the fragment. Lifecycle steps are
 * logged, transition animations forward their callbacks to overridable hooks, and session-expiry
 * and service-error callbacks get shared handling.
 */
package com.obvevex.vodafonewallet.ui.payments.bill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.actionbarsherlock.app.SherlockFragment;
import com.obvevex.customcomponents.InstantAlerts;
import com.obvevex.util.L;
import com.obvevex.util.LanguageUtils;
import com.obvevex.vodafonewallet.WalletApp;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.connection.TConnection;

public abstract class BaseBillPaymentFragment extends SherlockFragment implements Commons.OnResponseReceiveListener {

    public BillPaymentActivity activity;

    /**
     * Root of the inflated layout; it is null until onCreateView runs, so findViewById only works
     * after that.
     */
    protected View fragmentContent;

    @Nullable
    @Override
    public Context getContext() {
        // May return null while the fragment is not attached to an activity.
        return getSherlockActivity();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        // The unchecked cast means a wrong view type fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) fragmentContent.findViewById(id);
    }

    public abstract int getLayoutID();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself; the container only supplies layout parameters.
        fragmentContent = inflater.inflate(getLayoutID(), container, false);
        activity = (BillPaymentActivity) getSherlockActivity();
        L.recLifeCycle(this);
        return fragmentContent;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.recLifeCycle(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The parameter shadows the field, so this. is needed; the field is filled from
        // getSherlockActivity rather than from the parameter.
        this.activity = (BillPaymentActivity) getSherlockActivity();
        L.recLifeCycle(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BillPaymentActivity) getSherlockActivity();
        L.recLifeCycle(this);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LanguageUtils.replaceTexts(view);

        super.onViewCreated(view, savedInstanceState);
        L.recLifeCycle(this);

    }

    /**
     * Empty by default; subclasses override these hooks to react to their enter and exit
     * animations.
     */
    protected void onAnimationStarted() {

    }

    protected void onAnimationEnded() {

    }

    protected void onAnimationRepeated() {

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);

        // When the framework supplies no animation but a resource id is given, the resource is
        // loaded so the hooks still fire; with nextAnim 0 the result stays null and no hook is
        // called.
        if (anim == null && nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }
        if (anim != null) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    onAnimationStarted();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    onAnimationEnded();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    onAnimationRepeated();
                }
            });
        }
        return anim;
    }

    /**
     * Empty by default so subclasses only override it when they need activity results.
     */
    public void onActivityResultFired(int requestCode, int resultCode, Intent data) {

    }

    public String getWord(String key) {
        return AppData.getWord(key);
    }

    @Override
    public void onSessionExpired(int pRequestType, String pExperrorMessage) {
        try {
            // Any exception while building or showing the alert is logged and swallowed, and then
            // no alert appears.
            InstantAlerts.showAlert(getSherlockActivity(), pExperrorMessage, new String[]{AppData.getWord("uyarimesaji_btn_Ok")},
                    new Commons.OnDialogButtonPressedListener() {
                        @Override
                        public void onDialogButtonPressed(int which) {
                            // The button may be pressed after the fragment has detached; the login
                            // flag is cleared and the app restarts from the splash only while an
                            // activity is still attached.
                            if (getSherlockActivity() != null) {
                                WalletApp.getAppData().setUserLoggedIn(false);
                                AppFunctions.reStartFromSplash(getSherlockActivity());
                            }
                        }
                    }).show();
        } catch (Exception e) {
            L.ex(e);
        }
    }

    @Override
    public void onErrorRecieved(int pRequestType, boolean isThereBackgroudProcess) {
        // The shared service error is shown only when isThereBackgroudProcess is false; otherwise
        // the error passes silently.
        if (!isThereBackgroudProcess) {
            TConnection.showServiceError(pRequestType, getContext(), null);
        }
    }

}
