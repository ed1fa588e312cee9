/*
 * Walks a view tree depth-first and, for every TextView whose tag holds a non-empty key, replaces
 * its text with the word AppData.getWord returns. EditTexts get the word as their hint instead of
 * their text.
 */
package com.obvevex.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvevex.vodafonewallet.app.AppData;

public class LanguageUtils {
	
	public static void replaceTexts(final View view) {
		if (view instanceof ViewGroup) {
			final ViewGroup viewGroup = (ViewGroup) view;
			for (int k = 0; k < viewGroup.getChildCount(); k++) {
				final View _view = viewGroup.getChildAt(k);
				replaceTexts(_view);
			}
		} else if (view instanceof TextView) {
			TextView tv = (TextView) view;
            final Object data = view.getTag();
            if(data != null){
                String key = data.toString();
                if(!TextUtils.isEmpty(key)){

                    String str = AppData.getWord(key);
                    // An empty or missing word leaves the layout's own text in place.
                    if(!TextUtils.isEmpty(str)){

                        if(tv instanceof EditText){
                            tv.setHint(str);
                        } else {
                            tv.setText(str);
                        }
                    }
                }
            }
		}
	}
}
