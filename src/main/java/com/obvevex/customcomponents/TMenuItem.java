/*
 * A menu row view that inflates its layout into itself and takes its title from an XML attribute.
 * Clicks on its main area go to an OnMenuItemClickedListener, which receives this item rather than
 * the inner view that was clicked. The only constructor takes an AttributeSet, so instances are
 * built from XML layouts.
 */
package com.obvevex.customcomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvevex.vodafonewallet.R;

import java.util.EventListener;

public class TMenuItem extends RelativeLayout implements View.OnClickListener{

	private TextView _titleTV;
	private String title;
	private OnMenuItemClickedListener _listener;
	private Context context;
	
	public interface OnMenuItemClickedListener extends EventListener {
		public void onMenuItemClicked(View v);
	}
	
	public TMenuItem(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(0, context, attrs);
	}
	private void init(int buttonImageResource, Context context, AttributeSet attrs) {

		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.custom_menu_item, this);
		
		RelativeLayout _mainRL = (RelativeLayout)view.findViewById(R.id.menuItemMainRL);
		_titleTV = (TextView)view.findViewById(R.id.menuItemTitle);	
		_mainRL.setOnClickListener(this);

		parseAttributes(attrs);
	}
	protected void parseAttributes(AttributeSet attrs) {
		// Reads index 0 of the TMenuItem styleable. If the attribute is missing, title is stored
		// as null and the layout's default text stays, so getItemTitle can return null. The
		// TypedArray must not be used after recycle.
		TypedArray param = getContext().obtainStyledAttributes(attrs,R.styleable.TMenuItem); 
		title = param.getString(0);
		
		setItemTitle(title);
		
		param.recycle();
	}
	
	/**
	 * Null or empty text is ignored and leaves the previous title in place.
	 */
	public void setItemTitle(String text) {
		if(text != null && text.length() > 0){
			title = text;
			_titleTV.setText(title);
		}
	}
	
	public String getItemTitle() {
		return title;
	}
	
	public void setItemTitle(int resourceId) {
		// Values of zero or below are ignored and leave the current title.
		if(resourceId > 0){
			title = context.getString(resourceId);
			_titleTV.setText(title);
		}
	}
	
	public void setOnMenuItemClickedListener(OnMenuItemClickedListener listener){
		_listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		if(_listener != null){
			// Passes this, so the listener can tell which item was clicked through its id or
			// getItemTitle.
			_listener.onMenuItemClicked(this);
		}
	}
}
