/*
 * Shows friends in a title-less dialog kept by the shared Instance, each row with a name, a
 * profile picture and a 0–5 star rating. init builds or reuses the Dialog, sets the cancel
 * listener and, in its two-argument form, binds the OK button and fills the rows through
 * setFriendUI. show then displays the dialog. Cancelling or pressing OK runs destroyDialog, which
 * drops the Dialog, so the next init builds a new one. init must come before show, because show
 * does nothing while the dialog is null.
 */
package com.obvevex.vodafonewallet.ui.prelogin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.wclasses.resp.Vectorps_fb_friends;
import com.obvevex.vodafonewallet.wclasses.resp.ps_fb_friends;

public class DialogFacebookFriends implements DialogInterface.OnCancelListener, View.OnClickListener {
	
	/**
	 * Shared instance; show works on this object's dialog, so callers use it rather than new
	 * instances.
	 */
	public static DialogFacebookFriends Instance = new DialogFacebookFriends();
	
	////////////////////////////////////////////////////////////
	// GLOBAL DEÐKENLER
	////////////////////////////////////////////////////////////
	private Context mContext;
	private Dialog mDialog;
	private Vectorps_fb_friends mFbFriends;
	
	////////////////////////////////////////////////////////////
	// BUILDER
	////////////////////////////////////////////////////////////
	public void init(Context context) {
		// A new Dialog is built when none exists or when the given Context differs from the one
		// stored on Instance, so the dialog matches the current Context.
		if (mDialog == null || Instance.mContext != context) {
			mDialog = new Dialog(context);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.dialog_facebook_friends);
		}
		mContext = context;
		mDialog.setOnCancelListener(this);
	}
	/**
	 * Unlike the one-argument init, this also stores the friend list, makes the OK button close
	 * the dialog and rebuilds the rows.
	 */
	public void init(Context context, Vectorps_fb_friends fbFriend) {
		mFbFriends = fbFriend;
		if (mDialog == null || Instance.mContext != context) {
			mDialog = new Dialog(context);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.dialog_facebook_friends);
		}
		mContext = context;
		mDialog.findViewById(R.id.popupOkBTN).setOnClickListener(this);
		mDialog.setOnCancelListener(this);
		setFriendUI();
	}
	
	private void setFriendUI() {
		
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService
	      		  (Context.LAYOUT_INFLATER_SERVICE);
		
		LinearLayout wrapper = (LinearLayout)mDialog.findViewById(R.id.fpFriendWrapperLL);
		
		// Rows from an earlier fill are removed, so a reused Dialog doesn't list friends twice.
		if(wrapper.getChildCount() > 0) {
			wrapper.removeAllViews();
		}
		
		for (ps_fb_friends business : mFbFriends) {
		      
			View view = layoutInflater.inflate(R.layout.popup_facebook_row, null);
			ImageView imageView = (ImageView)view.findViewById(R.id.popupFbIV);
			TextView textView = (TextView)view.findViewById(R.id.popupFbNameTV);
			textView.setText(business.display_name);
			
			Picasso.with(mContext).load(business.profile_image.replaceFirst("^http://", "https://")).noFade().skipMemoryCache().into(imageView);
			
			ImageView s5 = (ImageView)view.findViewById(R.id.psBaseRatingStarIV5);
			ImageView s4 = (ImageView)view.findViewById(R.id.psBaseRatingStarIV4);
			ImageView s3 = (ImageView)view.findViewById(R.id.psBaseRatingStarIV3);
			ImageView s2 = (ImageView)view.findViewById(R.id.psBaseRatingStarIV2);
			ImageView s1 = (ImageView)view.findViewById(R.id.psBaseRatingStarIV1);
			// The score is halved to a 5-star scale and rounded half away from zero: 7 becomes 3.5
			// and then 4 stars, and 6 becomes 3 stars.
			double scr =  (business.score / (double)2);
			int score = this.round( scr );
			
			// A score of -1 or below leaves every star inactive.
			if(business.score > -1.0d) {
				// The cases fall through, so a score of n lights the stars from n down to 1; for
				// example, 3 lights s3, s2 and s1. Values outside 1–5 light none.
				switch(score) {
				case 5 :
					s5.setImageResource(R.drawable.ic_star_active_small);
				case 4 :
					s4.setImageResource(R.drawable.ic_star_active_small);
				case 3:
					s3.setImageResource(R.drawable.ic_star_active_small);
				case 2:
					s2.setImageResource(R.drawable.ic_star_active_small);
				case 1:
					s1.setImageResource(R.drawable.ic_star_active_small);
					break;
				default:
					break;
				}
			}
			
			wrapper.addView(view);
		   
		}
	}

	/**
	 * Rounds half away from zero: 2.5 gives 3, -2.5 gives -3, and 2.4 gives 2.
	 */
	private int round(double d) {
		final double dAbs = Math.abs(d);
		int i = (int) dAbs;
		final double result = dAbs - (double) i;
		if (result < 0.5) {
			return d < 0 ? -i : i;
		} else {
			return d < 0 ? -(i + 1) : i + 1;
		}
	}
	
	////////////////////////////////////////////////////////////
	// Show
	////////////////////////////////////////////////////////////
	public void show() {
		try {
			// Does nothing when no dialog has been built or when it is already showing.
			if (Instance.mDialog != null && !Instance.mDialog.isShowing()) {
				Instance.mDialog.show();
			}
		} catch (Exception e) {

			try {
				// Yeni bir dialog açmayý dene.
				Instance.mDialog = null;
				Instance.init(mContext, mFbFriends);
				Instance.mDialog.show();

			} catch (Exception ex2) {
			}

		}
	}
	
	////////////////////////////////////////////////////////////
	// - OnCancelListener
	////////////////////////////////////////////////////////////

	@Override
	public void onCancel(DialogInterface dialog) {
		destroyDialog();
	}
	
	////////////////////////////////////////////////////////////
	// CLEAR MEMORY
	////////////////////////////////////////////////////////////
	
	public void destroyDialog() {
		// Setting mDialog to null makes the next init build a new Dialog; errors while closing are
		// ignored.
		try {
			if (mDialog != null) {
				mDialog.cancel();
				mDialog.dismiss();
				mDialog = null;
			}
		} catch (Exception e) {
		}
	}
	@Override
	public void onClick(View v) {
		this.destroyDialog();
	}
	
}
