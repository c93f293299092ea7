/*
 * Base of the app's question dialogs. A subclass names the layout and the ids of its clickable
 * views, and every click goes unchanged to the listener, which tells the buttons apart by view id.
 * No click here dismisses the dialog.
 */
package com.soldaria.locker.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * A dialog of a question and buttons, each of whose taps goes to the DialogClickListener.
 */
class ButtonDialog extends Dialog implements View.OnClickListener {

    private final DialogClickListener listener;

    ButtonDialog(Activity activity, DialogClickListener listener, int layout, int... buttons) {
        super(activity);
        this.listener = listener;
        // The content must be set before findViewById; otherwise each lookup returns null and
        // setOnClickListener throws.
        setContentView(layout);
        for (int button : buttons) {
            findViewById(button).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        listener.onDialogButtonClick(view);
    }
}
