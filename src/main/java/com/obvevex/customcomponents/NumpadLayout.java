/*
 * A twelve-key numeric keypad view. It inflates its layout into itself and registers itself as the
 * click handler for ten digit buttons, one action button and one delete image button. It turns
 * each click into an integer code and passes it to a single registered listener. The action key's
 * label follows the type field, which starts as OK and can be changed with setNumpadActionType.
 * Both listener setters write the same field, and clicks made while no listener is set are
 * dropped.
 */
package com.obvevex.customcomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.obvevex.vodafonewallet.R;
import com.obvevex.vodafonewallet.app.AppData;
import com.obvevex.vodafonewallet.app.Commons;

public class NumpadLayout extends LinearLayout implements View.OnClickListener{
	Button numpadButton1, numpadButton2, numpadButton3, numpadButton4, 
				numpadButton5, numpadButton6, numpadButton7, numpadButton8, numpadButton9, numpadButton0, numpadButtonAction;
	ImageButton numpadButtonDelete;
	LayoutInflater inflater;
	Commons.OnNumpadElementPressedListener mListener;
	
	/**
	 * Codes passed to the listener. Digit keys pass their own digit (0 to 9), so a listener can
	 * use the value directly as the digit. The action key passes 10 and delete passes 11, both
	 * outside the digit range.
	 */
	public static final int NUMPAD_BUTTON_CODE_1 = 1;
	public static final int NUMPAD_BUTTON_CODE_2 = 2;
	public static final int NUMPAD_BUTTON_CODE_3 = 3;
	public static final int NUMPAD_BUTTON_CODE_4 = 4;
	public static final int NUMPAD_BUTTON_CODE_5 = 5;
	public static final int NUMPAD_BUTTON_CODE_6 = 6;
	public static final int NUMPAD_BUTTON_CODE_7 = 7;
	public static final int NUMPAD_BUTTON_CODE_8 = 8;
	public static final int NUMPAD_BUTTON_CODE_9 = 9;
	public static final int NUMPAD_BUTTON_CODE_0 = 0;
	public static final int NUMPAD_BUTTON_CODE_ACTION = 10;
	public static final int NUMPAD_BUTTON_CODE_DELETE = 11;
	
	public static final int NUMPAD_ACTION_TYPE_OK = 0;
	public static final int NUMPAD_ACTION_TYPE_COMMA = 1;
	/**
	 * This field is public, but writing it directly does not relabel the action button;
	 * setNumpadActionType updates both the field and the label.
	 */
	public int type = NUMPAD_ACTION_TYPE_OK;

	public NumpadLayout(Context context) {
		super(context);
		setCustomView(context);
	}

	public NumpadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomView(context);
	}

	public NumpadLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomView(context);
	}
	
	private void setCustomView(Context context)
	{
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's children to this LinearLayout and
		// returns this, so findViewById below searches the keypad's own children.
		View view = inflater.inflate(R.layout.custom_numpad, this);
		
		numpadButton1 = (Button)view.findViewById(R.id.numpadButton1);
		numpadButton2 = (Button)view.findViewById(R.id.numpadButton2);
		numpadButton3 = (Button)view.findViewById(R.id.numpadButton3);
		numpadButton4 = (Button)view.findViewById(R.id.numpadButton4);
		numpadButton5 = (Button)view.findViewById(R.id.numpadButton5);
		numpadButton6 = (Button)view.findViewById(R.id.numpadButton6);
		numpadButton7 = (Button)view.findViewById(R.id.numpadButton7);
		numpadButton8 = (Button)view.findViewById(R.id.numpadButton8);
		numpadButton9 = (Button)view.findViewById(R.id.numpadButton9);
		numpadButton0 = (Button)view.findViewById(R.id.numpadButton0);
		numpadButtonAction = (Button)view.findViewById(R.id.numpadButtonAction);
		numpadButtonDelete = (ImageButton)view.findViewById(R.id.numpadButtonDelete);
		
		numpadButton1.setOnClickListener(this);
		numpadButton2.setOnClickListener(this);
		numpadButton3.setOnClickListener(this);
		numpadButton4.setOnClickListener(this);
		numpadButton5.setOnClickListener(this);
		numpadButton6.setOnClickListener(this);
		numpadButton7.setOnClickListener(this);
		numpadButton8.setOnClickListener(this);
		numpadButton9.setOnClickListener(this);
		numpadButton0.setOnClickListener(this);
		numpadButtonAction.setOnClickListener(this);
		numpadButtonDelete.setOnClickListener(this);
		
		// Field initializers run before this constructor body, so type is still OK at this point
		// and the label becomes the localized "numpad_lbl_tamam" word. Showing a comma needs a
		// later setNumpadActionType call.
		if( getNumpadActionType() == NUMPAD_ACTION_TYPE_COMMA)
			numpadButtonAction.setText(",");
		else if(getNumpadActionType() == NUMPAD_ACTION_TYPE_OK)
			numpadButtonAction.setText(AppData.getWord("numpad_lbl_tamam"));
	}
	
	/**
	 * Only delegates to LinearLayout, so layout behaviour is unchanged.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}	
	
	/**
	 * The bound accepts only a SherlockFragment that also implements the listener, so this cast
	 * always succeeds. It replaces any listener set earlier.
	 */
	public <T extends SherlockFragment & Commons.OnNumpadElementPressedListener> void setOnNumpadElementPressedListener(T fragment){
		mListener = (Commons.OnNumpadElementPressedListener)fragment;
	}
	
	public void setOnNumpadElementPressedListener(Commons.OnNumpadElementPressedListener listener)
	{
		mListener = listener;
	}
	
	/**
	 * Unknown values leave both the field and the label unchanged, because the second if tests the
	 * same parameter and neither branch matches. For example, 1 sets type 1 and the label ","; 5
	 * changes nothing. Callable any time after construction, since the action button is found in
	 * the constructor.
	 */
	public void setNumpadActionType(int type)
	{
		switch(type)
		{
			case NUMPAD_ACTION_TYPE_COMMA:
				this.type = NUMPAD_ACTION_TYPE_COMMA;
				break;
			case NUMPAD_ACTION_TYPE_OK:
				this.type = NUMPAD_ACTION_TYPE_OK;
				break;
			default:
				break;
		}
		
		if( type == NUMPAD_ACTION_TYPE_COMMA)
			numpadButtonAction.setText(",");
		else if(type == NUMPAD_ACTION_TYPE_OK)
			numpadButtonAction.setText(AppData.getWord("numpad_lbl_tamam"));
	}
	
	public int getNumpadActionType()
	{
		return type;
	}

	@Override
	public void onClick(View v) {
		if(mListener != null)
		{
			// Buttons are matched by reference against the stored fields, so a click from any
			// other view sends nothing.
			if(v == numpadButton1)
				mListener.onNumpadElementPressed(NUMPAD_BUTTON_CODE_1);
			else if(v == numpadButton2)
				mListener.onNumpadElementPressed(NUMPAD_BUTTON_CODE_2);
			else if(v == numpadButton3)
				mListener.onNumpadElementPressed(NUMPAD_BUTTON_CODE_3);
			else if(v == numpadButton4)
				mListener.onNumpadElementPressed(NUMPAD_BUTTON_CODE_4);
			else if(v == numpadButton5)
				mListener.onNumpadElementPressed(NUMPAD_BUTTON_CODE_5);
			else if(v == numpadButton6)
				mListener.onNumpadElementPressed(NUMPAD_BUTTON_CODE_6);
			else if(v == numpadButton7)
				mListener.onNumpadElementPressed(NUMPAD_BUTTON_CODE_7);
			else if(v == numpadButton8)
				mListener.onNumpadElementPressed(NUMPAD_BUTTON_CODE_8);
			else if(v == numpadButton9)
				mListener.onNumpadElementPressed(NUMPAD_BUTTON_CODE_9);
			else if(v == numpadButton0)
				mListener.onNumpadElementPressed(NUMPAD_BUTTON_CODE_0);
			else if(v == numpadButtonAction)
				mListener.onNumpadElementPressed(NUMPAD_BUTTON_CODE_ACTION);
			else if(v == numpadButtonDelete)
				mListener.onNumpadElementPressed(NUMPAD_BUTTON_CODE_DELETE);
		}
	}
}
