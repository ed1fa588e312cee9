/*
 * Shows and hides the soft keyboard, and makes an EditText keep focus and cursor without raising
 * the keyboard or a copy and paste menu. disableEditTextTouch puts several hooks on the same view:
 * long-click off, a context-menu or selection-mode callback chosen by API level, and touch, focus
 * and long-click listeners. The menu callbacks hide the keyboard one handler tick later through
 * hideKeyboard, using the application context from WalletApp.
 */
package com.obvevex.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.InputType;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obvevex.vodafonewallet.WalletApp;

public class KeyBoardUtils
{
    /**
     * Hide virtual keyboard
     */
    public static void hideKeyboard(final Context ctx, final EditText et)
    {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses et's window token, so et must be attached to a window. HIDE_NOT_ALWAYS leaves a
        // keyboard that was shown with SHOW_FORCED on screen.
        imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showKeyboard(final Context ctx, final EditText et)
    {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInputFromWindow flips the current state, so calling this while the keyboard is
        // already up hides it.
        imm.toggleSoftInputFromWindow(et.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
    }

    public static void hide(Activity activity)
    {
        try
        {
            // Each null check returns silently: no activity, no focused view, or a focused view
            // not attached to a window.
            if (activity != null)
            {
                View view = activity.getCurrentFocus();
                if (view != null)
                {
                    IBinder iBinder = view.getWindowToken();
                    if (iBinder != null)
                    {
                        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }catch (Exception e)
        {
            // L.ex has an empty body, so any exception here is dropped.
            L.ex(e);
        }
    }

    /**
     * Disables copy, paste and other functions on long tap of the target EditText.
     * @param et target EditText
     */
    public static void disableEditTextTouch(final EditText et)
    {
        et.setLongClickable(false);

        // Below API 11, selection actions come from a context menu; from 11 on, they come from a
        // selection ActionMode. Each branch blocks the matching one.
        if (Build.VERSION.SDK_INT < 11)
        {
            et.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
            {
                public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo)
                {
                    // Posted with a 1 ms delay on the current thread's Handler, so the hide runs
                    // after this menu callback returns.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            hideKeyboard(WalletApp.getAppContext(), et);
                        }
                    }, 1);
                    // An empty context menu leaves no copy or paste items to show.
                    contextMenu.clear();
                }
            });
        }
        else
        {
            et.setCustomSelectionActionModeCallback(new ActionMode.Callback()
            {
                public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
                {
                    // The menu is emptied and the mode finished, and returning false also tells
                    // the framework not to start it.
                    menu.clear();
                    menu.close();
                    actionMode.finish();
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            hideKeyboard(WalletApp.getAppContext(), et);
                        }
                    }, 1);
                    return false;
                }

                public boolean onPrepareActionMode(ActionMode actionMode, Menu menu)
                {
                    // Leaves the menu unchanged and reports no update.
                    return false;
                }

                public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem)
                {
                    actionMode.finish();
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            hideKeyboard(WalletApp.getAppContext(), et);
                        }
                    }, 1);
                    return false;
                }

                public void onDestroyActionMode(ActionMode actionMode)
                {
                    // Hides the keyboard a tick later whenever the mode ends, in case selection
                    // brought it up.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            hideKeyboard(WalletApp.getAppContext(), et);
                        }
                    }, 1);
                }
            });
        }

        // disable keyboard while touching: input type is cleared around the touch event
        et.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Every press first moves the cursor to the end of the text, before the
                        // view handles the event itself.
                        et.setSelection(et.getText().length());
                        break;

                    default:
                        break;
                }
                // The saved type is put back right after onTouchEvent. Only this one event runs
                // under TYPE_NULL, and later input keeps the field's own type.
                int inType = et.getInputType();
                et.setInputType(InputType.TYPE_NULL);
                et.onTouchEvent(event);
                et.setInputType(inType);
                // Returning true consumes the event, so the view's default handling runs only
                // through the explicit onTouchEvent call above.
                return true;
            }
        });

        et.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus)
            {
                // Posted so it runs after the focus change has been dispatched; losing focus does
                // nothing.
                et.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (hasFocus)
                        {
                            InputMethodManager imm = (InputMethodManager) WalletApp.getAppContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromInputMethod(et.getWindowToken(), 0);
                        }
                    }

                });
            }
        });

        et.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                int inType = et.getInputType();
                et.setInputType(InputType.TYPE_NULL);
                et.setInputType(inType);
                // Returning true consumes the long click, so the default long-press handling does
                // not run.
                return true;
            }
        });
    }

}
