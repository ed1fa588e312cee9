/*
 * Builds a themed dialog from values stored by its setters and applies them to the custom layout
 * only when onCreate runs. The setters only record strings, a drawable, a content view and click
 * listeners. The resource-id overloads resolve their text through the constructor's context at the
 * moment they are called. Calls must therefore come before the dialog is first created, because
 * later setter calls are not pushed to the views. onCreate hides each part whose value is null,
 * then adjusts the button spacer and footer for however many buttons remain.
 */
package com.pelvinex.v2.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinex.v2.R;

public class ThemedAlertDialogue extends Dialog
{
    private Context context;
    private Drawable icon;
    private String title;
    private String message;
    private View container;
    private String posButton, negButton;
    private View.OnClickListener posClickListener, negClickListener;

    public ThemedAlertDialogue(Context context) {

        // Applies the R.style.Dialog theme to the window; the context is kept so the setters can
        // resolve resources later.
        super(context, R.style.Dialog);
        this.context = context;

    }

    public void setIcon(int imageResource) {

        icon = context.getResources().getDrawable(imageResource);

    }

    /**
     * Overrides Dialog's own title setter so the text goes to the custom title view rather than
     * the window title, which onCreate removes.
     */
    @Override
    public void setTitle(int pResourceId) {

        title = context.getResources().getString(pResourceId);

    }

    public void setTitle(String pTitle) {

        title = pTitle;

    }

    public void setMessage(int pResourceId) {

        message = context.getResources().getString(pResourceId);

    }

    public void setMessage(String pMessage) {

        message = pMessage;

    }

    /**
     * The view is added as a child of the layout's container area in onCreate; with none set, that
     * area is hidden.
     */
    public void setContainer(View pContainer) {

        container = pContainer;

    }

    public void setPositiveButton(int pResourceId, View.OnClickListener pListener) {

        posButton = context.getResources().getString(pResourceId);
        posClickListener = pListener;

    }

    public void setNegativeButton(int pResourceId, View.OnClickListener pListener) {

        negButton = context.getResources().getString(pResourceId);
        negClickListener = pListener;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests made
        // after content has been added.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customdialog);

        // set icon

        if (icon != null) {

            ImageView iconImage = (ImageView)findViewById(R.id.icon);
            iconImage.setImageDrawable(icon);

        }

        // set title

        if (title != null) {

            TextView titleView = (TextView)findViewById(R.id.title);
            titleView.setText(title);

        }

        // set message

        TextView messageView = (TextView)findViewById(R.id.message);

        if (message != null) {

            messageView.setText(message);

        } else {

            // GONE rather than INVISIBLE, so a missing message takes up no space in the layout.
            messageView.setVisibility(View.GONE);

        }

        // set container

        ViewGroup containerLayout = (ViewGroup)findViewById(R.id.container);

        if (container != null) {

            containerLayout.addView(container);

        } else {

            containerLayout.setVisibility(View.GONE);

        }

        // set positive button and listener

        Button positiveButton = (Button)findViewById(R.id.positiveButton);

        if (posButton != null) {

            positiveButton.setText(posButton);
            // Clicks only run the given listener; nothing here dismisses the dialog, so a listener
            // that should close it must call dismiss itself.
            positiveButton.setOnClickListener(posClickListener);

        } else {

            positiveButton.setVisibility(View.GONE);

        }

        // Covers three cases: both labels set keeps the spacer; exactly one set hides the spacer;
        // none set hides the whole button row. For example, with only a negative label, the
        // positive button is hidden above, the spacer is hidden below and the negative button is
        // shown.
        if (posButton != null || negButton != null) {

            // if one button is missing then there is no need
            // for the spacer between the buttons

            if (posButton == null || negButton == null) {

                ImageView spacer = (ImageView)findViewById(R.id.buttonSpacer);
                spacer.setVisibility(View.GONE);

            }

            // set negative button and listener

            Button negativeButton = (Button)findViewById(R.id.negativeButton);

            if (negButton != null) {

                negativeButton.setText(negButton);
                negativeButton.setOnClickListener(negClickListener);

            } else {

                negativeButton.setVisibility(View.GONE);

            }
        } else {    // both buttons missing

            LinearLayout buttonLayout = (LinearLayout)findViewById(R.id.buttonContainer);
            buttonLayout.setVisibility(View.GONE);

            // amend the background of the footer to give it rounded bottom corners

            LinearLayout footerLayout = (LinearLayout)findViewById(R.id.footer);
            // With the button row gone, the footer is the bottom edge of the dialog, so it takes
            // the background with rounded bottom corners.
            footerLayout.setBackgroundResource(R.drawable.bg_dialogue_footer);

        }
    }
}
