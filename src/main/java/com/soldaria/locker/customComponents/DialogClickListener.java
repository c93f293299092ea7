/*
 * Callback shared by the ButtonDialog subclasses; implementers branch on view.getId().
 */
package com.soldaria.locker.customComponents;

import android.view.View;

/**
 * Receives the taps on the buttons of the app's dialogs; the view's id tells which one.
 */
public interface DialogClickListener {
    void onDialogButtonClick(View view);
}
