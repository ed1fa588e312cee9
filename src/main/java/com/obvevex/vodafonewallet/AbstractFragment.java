/*
 * Base fragment for the app's screens: onCreateView inflates the layout that a subclass names
 * through getLayoutID and keeps it in fragmentContent, which findViewById then searches, so view
 * lookups only work after onCreateView has run. Each lifecycle callback is logged through
 * L.recLifeCycle, and onViewCreated runs LanguageUtils.replaceTexts on the new view before the
 * superclass sees it. Transition animations are wrapped so subclasses get start, repeat and end
 * hooks. As a response listener it shows a session-expired alert that logs the user out and
 * restarts from the splash screen, and it shows service errors unless they came from a background
 * call.
 */
package com.obvevex.vodafonewallet;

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
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.AppFunctions;
import com.obvevex.vodafonewallet.app.Commons;
import com.obvevex.vodafonewallet.connection.TConnection;

public abstract class AbstractFragment extends SherlockFragment implements
		Commons.OnResponseReceiveListener {

	/**
	 * Root view inflated in onCreateView; it is null before that call, and findViewById depends on
	 * it.
	 */
	protected View fragmentContent;
	/**
	 * Starts true; setBackButtonActive is the only method here that changes it, and isBackActive
	 * reports it.
	 */
	protected boolean isBackButtonActive = true;

	public AbstractFragment() {
	}

	public boolean isBackActive() {
		return isBackButtonActive;
	}

	/**
	 * Returns the hosting activity as the context of the fragment.
	 * 
	 * @return the context of the fragment
	 */
	@Override
	public Context getContext() {
		// Fragment.getActivity returns null while the fragment is not attached, so this context
		// can be null outside the attached period.
		return getSherlockActivity();
	}

	/**
	 * The cast is unchecked, so the caller's target type picks T; a wrong type fails with
	 * ClassCastException where the result is assigned.
	 */
	protected <T extends View> T findViewById(int id) {
		return (T) fragmentContent.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		fragmentContent = inflater.inflate(getLayoutID(), container, false);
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
		L.recLifeCycle(this);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		L.recLifeCycle(this);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Texts are replaced before super.onViewCreated, so the superclass already sees the
		// translated view.
		LanguageUtils.replaceTexts(view);
		super.onViewCreated(view, savedInstanceState);
		L.recLifeCycle(this);
	}

	/**
	 * Use this method to name the screen for Google Analytics
	 */
	public abstract String gaScreenName();

	public abstract int getLayoutID();

	public abstract boolean onBackPressed();

	public void setBackButtonActive(boolean setBool) {
		isBackButtonActive = setBool;
	}

	/**
	 * Fragment'e animasyon başladığında bir callback almak için
	 */
	protected void onAnimationStarted() {
	}

	/**
	 * Fragment'e animasyon bittiğinde bir callback almak için
	 */
	protected void onAnimationEnded() {
	}

	/**
	 * Fragment'e animasyon tekrarlandığında bir callback almak için
	 */
	protected void onAnimationRepeated() {
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// The superclass may give no animation; then, if a transition resource id was supplied
		// (nonzero), it is loaded here so the hooks still fire.
		Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
		if (anim == null && nextAnim != 0)
			anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
		if (anim != null) {
			// setAnimationListener replaces any listener already on the animation, and this one
			// forwards each event to the matching protected hook.
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					onAnimationStarted();
				}

				public void onAnimationRepeat(Animation animation) {
					onAnimationRepeated();
				}

				public void onAnimationEnd(Animation animation) {
					onAnimationEnded();
				}
			});
		}
		return anim;
	}

	/**
	 * Override this method If you have to acquire the onActivityResult
	 * information from any activity
	 * 
	 * @param requestCode
	 *            requestCode of onActivityResult
	 * @param resultCode
	 *            resultCode of onActivityResult
	 * @param data
	 *            data of onActivityResult
	 */
	public void onActivityResultFired(int requestCode, int resultCode,
			Intent data) {
	}

	public String getWord(String key) {
		return AppData.getWord(key);
	}

	@Override
	public void onSessionExpired(int code, String msg) {
		try {
			// The alert has a single button whose label comes from AppData's word table under the
			// key "uyarimesaji_btn_Ok".
			InstantAlerts.showAlert(getSherlockActivity(), msg,
					new String[] { AppData.getWord("uyarimesaji_btn_Ok") },
					new Commons.OnDialogButtonPressedListener() {

						@Override
						public void onDialogButtonPressed(int answer) {
							// The button may be pressed after the fragment has lost its activity,
							// so the logout flag and the restart only run while an activity is
							// still present.
							if (null != getSherlockActivity()) {
								WalletApp.getAppData().setUserLoggedIn(false);
								AppFunctions
										.reStartFromSplash(getSherlockActivity());
							}

						}
					}).show();

		} catch (Exception e) {
			// Any exception while building or showing the dialog is logged and not rethrown.
			L.ex(e);
		}
	}

	@Override
	public void onErrorRecieved(int error, boolean runOnBackgound) {

		// Errors flagged as background stay silent; only foreground errors are shown through
		// TConnection, using this fragment's activity as the context.
		if (runOnBackgound == false) {
			TConnection.showServiceError(error, getContext(), null);
		}
	}

	/**
	 * Empty by default; subclasses override it to react when the sliding menu opens.
	 */
	public void slidingMenuOpenFired() {

	}

	
}
