/*
 * Base for the fragments of the sign-in flow hosted by SignInActivity. It inflates the layout
 * named by the subclass, keeps a typed reference to the host, swaps texts for localized ones once
 * the view exists, forwards transition animation events to overridable hooks, and handles the
 * listener's session-expiry and service-error callbacks in one place for all subclasses.
 */
package com.obvevex.vodafonewallet.ui.login;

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

public abstract class BaseSignInFragment extends SherlockFragment implements Commons.OnResponseReceiveListener {
	/**
	 * Re-read in onAttach, onCreateView and onActivityCreated; each cast fails with
	 * ClassCastException if the host is not a SignInActivity.
	 */
	public SignInActivity activity;
	protected View fragmentContent;
	protected boolean isBackButtonActive = true;

	public abstract String gaScreenName();


	@Override
	public Context getContext() {
		return this.getSherlockActivity();
	}


	/**
	 * The cast is unchecked, so asking for the wrong view type fails at the caller's assignment;
	 * it works only after onCreateView has set fragmentContent.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T findViewById(int id) {
		return (T) fragmentContent.findViewById(id);
	}

	public abstract int getLayoutID();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentContent = inflater.inflate(getLayoutID(), container, false);
		activity = (SignInActivity) getSherlockActivity();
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
		this.activity = (SignInActivity) getSherlockActivity();
		L.recLifeCycle(this);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.activity = (SignInActivity) getSherlockActivity();
        L.recLifeCycle(this);

    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Texts are replaced before super.onViewCreated, so a subclass overriding this finds
        // localized views once its super call returns.
        LanguageUtils.replaceTexts( view);
        super.onViewCreated(view, savedInstanceState);
        L.recLifeCycle(this);
    }
	/**
	 * Fragment animasyonu başladığında çağırılır.
	 */
	protected void onAnimationStarted() {
	}

	/**
	 * Fragment animasyonu bittiğinde çağırılır.
	 */
	protected void onAnimationEnded() {
	}

	/**
	 * Fragment animasyonu tekrarlandığında çağırılır.
	 */
	protected void onAnimationRepeated() {
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
		// When the framework supplies no animation but a resource id was given, the animation is
		// loaded from that id so the hooks still fire; with id 0 and nothing from super, null is
		// returned and no hook runs.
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


	public void onActivityResultFired(int requestCode, int resultCode, Intent data) {

	}

	public abstract boolean onBackPressed();

	public String getWord(String key) {
		return AppData.getWord(key);
	}

	@Override
	public void onSessionExpired(int responseCode, String message) {
		// Failures while showing the alert are logged instead of thrown.
		try {
			InstantAlerts.showAlert(getSherlockActivity(), message, new String[]{AppData.getWord("uyarimesaji_btn_Ok")}, new Commons.OnDialogButtonPressedListener() {
				@Override
				public void onDialogButtonPressed(int id) {
					// Skips logout and restart if the fragment was detached before the button was
					// pressed.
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
	public void onErrorRecieved(int errorType, boolean runOnBackgound) {
		// Errors from requests run in the background are not shown to the user.
		if (!runOnBackgound)
			TConnection.showServiceError(errorType, getContext(), null);
	}

}
