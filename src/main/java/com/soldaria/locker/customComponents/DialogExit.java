/*
 * Only the layout and the two ids that report clicks are chosen here; the listener carries out the
 * staying or leaving.
 */
package com.soldaria.locker.customComponents;

import android.app.Activity;

import com.soldaria.locker.R;

/**
 * Asks before the crop screen is left without saving: imgNo stays, btnOk leaves.
 */
public class DialogExit extends ButtonDialog {

    public DialogExit(Activity activity, DialogClickListener listener) {
        super(activity, listener, R.layout.dialog_exit, R.id.imgNo, R.id.btnOk);
    }
}
