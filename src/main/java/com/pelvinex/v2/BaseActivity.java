/*
 * Provides the common base for the app's screens: it registers the activity with NfcManager as the
 * top activity, builds a container chosen by the subclass's ScreenStyle, and hands that container
 * to the subclass's buildUi before setting it as the content view. Except for Loading and
 * Passcode, the screen is only built when MavImpl reports the app as paired. Secure-element and
 * initialisation error dialogs are built here, and a dialog requested while the activity is paused
 * is held back until onResume. Helpers add clickable rows, separators, data fields and
 * single-choice radio rows. A static count of started activities clears the top activity once none
 * remain started.
 */
package com.pelvinex.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calrolix.lokmpl.RestrictedByApplicationStateException;
import com.pelvinex.v2.controls.ScreenBaseLayout;
import com.pelvinex.v2.controls.ScreenPaymentLayout;
import com.pelvinex.v2.controls.ThemedTextView;
import com.pelvinex.v2.vismpl.MavImpl;
import com.pelvinex.v2.vismpl.NfcManager;

/**
 * Subclasses supply the screen style, title, icon, header, footers and content through the
 * abstract methods, and buildScreen calls these during onCreate.
 */
public abstract class BaseActivity extends Activity {
	
	public static final String BROADCAST_ERROR = "BROADCAST_ERROR";
	public static final String BROADCAST_HISTORY = "BROADCAST_HISTORY";
	public static final String BROADCAST_CANCEL_ACTIVATION = "BROADCAST_CANCEL_ACTIVATION";
    public static final String BROADCAST_PAYMENT = "BROADCAST_PAYMENT";
    
	private static final int SPACING_ITEM_HOR = 23;
	/**
	 * Radio row padding in pixels, passed to setPadding in addRadio in left, top, right, bottom
	 * order.
	 */
	private static final int SPACING_RADIO_TOP = 11;
	private static final int SPACING_RADIO_RIGHT = 12;
	private static final int SPACING_RADIO_BOTTOM = 13;
	private static final int SPACING_RADIO_LEFT = 24;
	
	/**
	 * buildScreen switches on this value: Payment builds a ScreenPaymentLayout, Primary a plain
	 * vertical layout with the home top bar, None an empty layout, and Secondary and SecondaryMenu
	 * a ScreenBaseLayout whose last flag is false only for SecondaryMenu.
	 */
	enum ScreenStyle {
		Primary,
		Secondary,
		SecondaryMenu,
		Payment,
        None
	}
	
	//Shared module variables
	private static int activeActivityCount = 0;
	
	/**
	 * Replaced on every buildScreen; it keeps its previous value, or stays null, when the build is
	 * refused for an unpaired app.
	 */
	private ViewGroup container;
	/**
	 * Set when buildScreen is refused because the app is not paired, which leaves the activity
	 * without content.
	 */
	private boolean isRefreshNeededOncePaired;
	/**
	 * True only between onResume and onPause; onCreateDialog uses it to choose between building a
	 * dialog now and deferring it.
	 */
	private boolean isVisible;
	/**
	 * Parallel to radioLayouts and indexed by radio index; both are allocated by createRadios and
	 * filled by addRadio.
	 */
	private RadioButton[] radios;
	private LinearLayout[] radioLayouts;
	
	/**
	 * Marks that no dialog is waiting; the public ids from 10 to 15 are the values handled by
	 * onCreateDialog.
	 */
	private static final int DIALOGUE_NONE = -1;
	public static final int DIALOGUE_SE_ERROR_CRITICAL = 10;
	public static final int DIALOGUE_SE_ERROR_SE_NOT_PRESENT = 11;
	public static final int DIALOGUE_SE_ERROR_APPLET_NOT_PRESENT = 12;
	public static final int DIALOGUE_SE_ERROR_UNEXPECTED = 13;
	public static final int DIALOGUE_SE_ERROR_APPLET_BUSY = 14;
	public static final int DIALOGUE_PAL_CONSTRUCTION_ERROR = 15;
	
	
	/**
	 * Holds a single id, so a second request made while paused replaces the first and only the
	 * later one is shown on resume.
	 */
	private int pendingDialogue = DIALOGUE_NONE;
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d("VODA", "Activity name = "+getClass().getName());
		
		// Transient activities skip this registration, so the top activity stays the last
		// non-transient screen that was created or resumed.
		if (!isTransient()) {
		    NfcManager.setTopActivity(this);
		}

		// Runs last, so subclasses that set their fields before calling super.onCreate have them
		// ready when buildUi runs.
		buildScreen();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		// Set before the replay so that the onCreateDialog call triggered by showDialog builds the
		// dialog instead of deferring it again.
		isVisible = true;
		if (pendingDialogue != DIALOGUE_NONE) {
			int id = pendingDialogue;
			// Cleared before showDialog so that the replayed request is not seen as still pending.
			pendingDialogue = DIALOGUE_NONE;
			showDialog(id);
		}
		
		if (!isTransient()) {
		    NfcManager.setTopActivity(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isVisible = false;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity's own implementation returns null, so the switch below normally decides;
		// Activity caches the dialog that showDialog creates for each id, so this runs only for
		// the first request of an id.
		Dialog dialog = super.onCreateDialog(id);
		
		if (dialog == null) {
		    //Not saved by super.onCreateDialog, try creating it.
		    if (!isVisible) {
		        //Not safe to show dialogs, save for later.
		        pendingDialogue = id;
		    } else {
    			// Ids not listed leave the dialog null, so nothing is shown.
    			switch (id) {
    			
    			case DIALOGUE_SE_ERROR_CRITICAL:
    				// Ids 10 to 14 map in order to error codes 0 to 4, for example
    				// DIALOGUE_SE_ERROR_APPLET_BUSY (14) becomes code 4.
    				dialog = createSeErrorDialogue(0);
    				break;
    			
    			case DIALOGUE_SE_ERROR_SE_NOT_PRESENT:
    				dialog = createSeErrorDialogue(1);
    				break;
    				
    			case DIALOGUE_SE_ERROR_APPLET_NOT_PRESENT:
    				dialog = createSeErrorDialogue(2);
    				break;
    				
    			case DIALOGUE_SE_ERROR_UNEXPECTED:
    				dialog = createSeErrorDialogue(3);
    				break;
    				
    			case DIALOGUE_SE_ERROR_APPLET_BUSY:
    				dialog = createSeErrorDialogue(4);
    				break;
    				
    			case DIALOGUE_PAL_CONSTRUCTION_ERROR:
    			    final MavImpl mav = MavImpl.getInstance();
    			    
    			    // The button on the initialisation error dialog finishes this activity instead
    			    // of routing through handleError.
    			    dialog = mav.createErrorDialogue(R.string.init_error_title,
    			            getString(R.string.init_error_msg),
    			            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                    
                                }
                            });
    			    break;
    			}
		    }
		}
		
		return dialog;
	}
	
	/**
	 * Chooses the message for an error code and builds the dialog through MavImpl; the title is
	 * the same for every code.
	 */
	private Dialog createSeErrorDialogue(final int errorCode) {
		int msg;
		
		switch (errorCode) {
		// Code 0 gives the critical message and 1 the "SE not present" message, codes 2 and 4
		// share the "applet not present" message, and 3 or any other value gives the
		// unexpected-error message.
		case 0: msg = R.string.nfc_comms_error_msg_critical; break;
		case 1: msg = R.string.nfc_comms_error_msg_senotpresent; break;
		case 2: //Fall through
		case 4: msg = R.string.nfc_comms_error_msg_appletnotpresent; break;
		default:
			msg = R.string.nfc_comms_error_msg_unexpected;
			break;
		}
		
		MavImpl mav = MavImpl.getInstance();
		// The message string is resolved through MavImpl's context, not through this activity.
		Context context = mav.getContext();
		
		AlertDialog dialog = mav.createErrorDialogue(R.string.nfc_comms_error_title, 
		        context.getResources().getString(msg), 
		        new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looked up when the button is pressed, so the handler belongs to
                        // whichever activity NfcManager holds as top at that moment, which can
                        // differ from the activity that showed the dialog.
                        NfcManager.getTopActivity().handleError();
                    }
                });    			        

		return dialog;
	}
	
	/**
	 * Subclasses return true to stay out of the NfcManager top-activity registration in onCreate
	 * and onResume.
	 */
	public boolean isTransient() {
	    return false;
	}
	
	/**
	 * Builds a new container and content view from the subclass's current answers, discarding the
	 * previous views.
	 */
	public void forceRelayout() {
	    buildScreen();
	}
	
	/**
	 * Checks pairing, creates the container for the screen style, lets the subclass fill it, then
	 * makes it the content view; when the pairing check fails, none of these steps run.
	 */
	private void buildScreen() {
		MavImpl mav = MavImpl.getInstance();
	    try {
		    //Allow Loading and Passcode screens as these are used to access pairing.
            //All other activities should not be instantiated if the app is not paired.
	    	if (!(this instanceof Loading) && !(this instanceof Passcode)) {
	    	    // Loading and Passcode skip this check; for every other subclass a missing MavImpl
	    	    // instance counts the same as an unpaired app.
	    	    if (mav == null || !mav.isPaired()) {
	    	        throw new RestrictedByApplicationStateException("Not paired");
	    	    }
	    	}
    
    		ScreenStyle screenStyle = getScreenStyle();
    
    		switch (screenStyle) {
    		case Payment: {
    			
                // A Payment screen must override getPaymentScreenText to return at least two
                // strings; the first two become the payment layout's text lines, and the default
                // null would fail here.
                String[] textFields = getPaymentScreenText();
            
        		//Build payment screen layout
        		container = new ScreenPaymentLayout(
        		        this,
        		        R.drawable.ico_contactless,
        		        getTitleText(),
        		        textFields[0],
                        textFields[1],
        		        getFooters());
    			
    			break;
    		}

    		// A plain vertical layout filling its parent with weight 1, with the home top bar
    		// inflated as its first child, so subclasses can cast the container to LinearLayout.
    		case Primary: {
    		
    			//Build primary screen layout
    			container = new LinearLayout(this);
    			((LinearLayout)container).setOrientation(LinearLayout.VERTICAL);	
    			LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
    					LinearLayout.LayoutParams.MATCH_PARENT,
    					LinearLayout.LayoutParams.MATCH_PARENT,
    					1.0f);
    			container.setLayoutParams(containerParams);
    			
    			LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			layoutInflater.inflate(R.layout.topbarhome, container);
    			
    			break;
    		}

    		// An empty vertical layout with weight 0 and no title bar, leaving the whole screen to
    		// buildUi.
    		case None: {
    		    LinearLayout emptyContainer = new LinearLayout(this);
    		    emptyContainer.setOrientation(LinearLayout.VERTICAL);
    		    emptyContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
    		            LinearLayout.LayoutParams.MATCH_PARENT, 0.0f));
    		    
    		    container = emptyContainer;
    		    break;
    		}

    		// Secondary and SecondaryMenu reach this branch; the final flag is true for Secondary
    		// and false for SecondaryMenu.
    		default: {
    			//Build all other screen types layout
    			container = new ScreenBaseLayout(
    					this,
    					getTitleText(),
    					getTitleIcon(),
    					getHeader(),
    					getFooters(),
    					getContentPadding(),
    					screenStyle != ScreenStyle.SecondaryMenu);
    		}
    		}
    		
    		// buildUi fills the container before it is attached; MavImpl is passed where an
    		// NfcManager is declared.
    		buildUi(container, mav);
    		
    		setContentView(container);
    		
	    } catch (RestrictedByApplicationStateException e) {
	        // The exception is only used to stop the build; the activity stays up without a
	        // content view.
	        isRefreshNeededOncePaired = true;
	    }
	}
	
	public abstract ScreenStyle getScreenStyle();
	/**
	 * Only the Payment style reads this, and it needs a subclass override because the default
	 * returns null.
	 */
	public String[] getPaymentScreenText() {
	    return null;
	}
	public abstract int getTitleText();
	public abstract int getTitleIcon();
	
	public abstract View getHeader();
	public abstract View[] getFooters();
	public abstract void buildUi(ViewGroup container, NfcManager mav);
	
	/**
	 * Only the ScreenBaseLayout styles (Secondary and SecondaryMenu) pass this value on.
	 */
	public int getContentPadding() {
	    return 0;
	}
	
	/**
	 * Adds a full-width text row that is highlighted while pressed and runs the given click
	 * listener, with an optional separator below it.
	 */
	protected void addClickableTextEntry(final ViewGroup container, int title, boolean separate,
			View.OnClickListener clickListener) {
		final TextView textEntry = new ThemedTextView(this);
		textEntry.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		// Vertical padding comes from getPadding, which is 0 unless a subclass overrides it, and
		// horizontal padding comes from Theme.
		textEntry.setPadding(Theme.getPaddingItem(), getPadding(), Theme.getPaddingItem(), getPadding());
		textEntry.setText(title);
		textEntry.setOnClickListener(clickListener);
		textEntry.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN shows the highlight; any other action, including a move while
				// still pressed, removes it.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					textEntry.setBackgroundResource(R.drawable.bg_payment_subtitle);
				}
				else {
					textEntry.setBackgroundDrawable(null);
				}
				// Returning false leaves the event unconsumed, so the click listener still fires
				// on release.
				return false;
			}
		});
		container.addView(textEntry);
		
		if (separate) {
			addSeparator(container);
		}
	}
	
	/**
	 * Does the same as addClickableTextEntry, but for a view the caller has already built.
	 */
	protected void addClickableView(final ViewGroup container, final View view, boolean separate,
			View.OnClickListener clickListener) {
		view.setPadding(Theme.getPaddingItem(), getPadding(), Theme.getPaddingItem(), getPadding());
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					view.setBackgroundResource(R.drawable.bg_payment_subtitle);
				}
				else {
					view.setBackgroundDrawable(null);
				}
				return false;
			}
		});
		view.setOnClickListener(clickListener);
		container.addView(view);
		
		if (separate) {
			addSeparator(container);
		}
	}
	
	/**
	 * A full-width underline image stretched with FIT_XY, so it spans the row whatever the
	 * drawable's size.
	 */
	protected void addSeparator(ViewGroup container) {
		ImageView seperator = new ImageView(this);
		seperator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		seperator.setImageResource(R.drawable.underline);
		seperator.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(seperator);
	}
	
	/**
	 * Adds a title row and a value row as two separate children of the container.
	 */
	protected void addDataField(ViewGroup container, int title, String data) {
		LinearLayout titleView = new LinearLayout(this);
		titleView.setOrientation(LinearLayout.HORIZONTAL);
		titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		titleView.setPadding(getPadding(), 0, getPadding(), 0);
		container.addView(titleView);
		
		TextView titleText;
		// With data, the title is small; without data, a larger title in the highlight colour is
		// used and the value row below gets null text.
		if (data != null) {
			// small title
			titleText = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_DATA_FIELD_TITLE, 1);
		}
		else {
			// bigger title
            titleText = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_LARGE, Typeface.NORMAL);
            titleText.setTextColor(getResources().getColor(R.color.highlight));
		}
		titleText.setText(title);
		titleView.addView(titleText);
		
		LinearLayout dataView = new LinearLayout(this);
		dataView.setOrientation(LinearLayout.HORIZONTAL);
		dataView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		// Only the value row has bottom padding, from Theme, which separates this field from the
		// next one.
		dataView.setPadding(getPadding(), 0, getPadding(), Theme.getPadding());
		container.addView(dataView);

		TextView smallTitle = new ThemedTextView(this, ThemedTextView.FontSizes.FONT_DETAILS_LABEL);
		smallTitle.setTextColor(getResources().getColor(R.color.highlight));
		smallTitle.setIncludeFontPadding(false); // Hack to remove some of the
													// padding below
		smallTitle.setText(data);
		dataView.addView(smallTitle);
	}

	/**
	 * Must run before addRadio or disableRadios; the arrays have exactly count slots, so
	 * addRadio's index must be from 0 to count minus 1, and calling this again drops references to
	 * earlier radios.
	 */
	protected RadioButton[] createRadios(int count) {
		radios = new RadioButton[count];
		radioLayouts = new LinearLayout[count];
		return radios;
	}

	/**
	 * Slots never filled by addRadio are skipped, so this works on a partly built group.
	 */
	protected void disableRadios() {
		if (radios == null) {
			throw new IllegalStateException("createRadios() must be called first");
		}
		for (int idx=0; idx<radios.length; idx++) {
			if (radioLayouts[idx] != null) {
				radioLayouts[idx].setOnClickListener(null);
			}
			if (radios[idx] != null) {
				radios[idx].setEnabled(false);
			}
		}
	}
	
	/**
	 * Adds a row made of a label, a spacer and a radio button at slot index; the row, not the
	 * button, takes the taps, and a separator follows.
	 */
	protected void addRadio(final ViewGroup container, View label, final int index,
			CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
		if (radios == null) {
			throw new IllegalStateException("createRadios() must be called first");
		}
		
		int radioButtonSize = Theme.getPadding() / 2 + 3;
		int radioButtonPadding = Theme.getPadding() / 2 + 5;

		radioLayouts[index] = new LinearLayout(this);
		radioLayouts[index].setOrientation(LinearLayout.HORIZONTAL);
		radioLayouts[index].setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		radioLayouts[index].setPadding(
				SPACING_RADIO_LEFT,
				SPACING_RADIO_TOP,
				SPACING_RADIO_RIGHT,
				SPACING_RADIO_BOTTOM);
		radioLayouts[index].setGravity(Gravity.CENTER_VERTICAL);

		// Checks the tapped slot and unchecks every other slot, giving single-choice behaviour
		// without a RadioGroup; the listener fires for each radio whose state actually changes,
		// for example the old selection going unchecked and then the new one going checked.
		radioLayouts[index].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < radios.length; i++) {
					if (radios[i] != null) {
						radios[i].setChecked(i == index);
					}
				}
			}
		});

		// label
		label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, Integer.MAX_VALUE));
		// The label's weight of Integer.MAX_VALUE takes nearly all spare width, leaving the spacer
		// and radio at about their natural size.
		radioLayouts[index].addView(label);

		// spacing
		TextView seperator = new TextView(this);
		seperator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		seperator.setText(" ");
		radioLayouts[index].addView(seperator);

		// Radio button
		radios[index] = new RadioButton(this);
		radios[index].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

		// The button does not take taps itself, so selection always goes through the row listener
		// above.
		radios[index].setClickable(false);
		radios[index]
				.setOnCheckedChangeListener(onCheckedChangeListener);

		radioLayouts[index].addView(radios[index]);

		container.addView(radioLayouts[index]);
		addSeparator(container);
	}

	/**
	 * Vertical padding for rows and data fields; 0 unless a subclass overrides it.
	 */
	protected int getPadding() {
	    return 0;
	}
	
	/**
	 * The default does nothing; the secure-element error dialog's button calls it on the current
	 * top activity.
	 */
	public void handleError() {
        //This is overridden by the child classes to enable a different error handling for that particular class.
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Shared by every BaseActivity instance through the static field and changed only in
		// onStart and onStop.
		activeActivityCount = activeActivityCount + 1;
	}

	@Override
	protected void onStop() {
		super.onStop();
		activeActivityCount = activeActivityCount - 1;

		// For example, A starts (1), B starts (2), A stops (1), then B stops (0), and only then is
		// the top activity cleared.
		if (activeActivityCount == 0) {
			MavImpl.setTopActivity(null);
		}
	}
}
