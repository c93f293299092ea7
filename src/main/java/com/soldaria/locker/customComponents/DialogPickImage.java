/*
 * Only the layout and the two reporting ids are fixed here; the listener starts the camera or
 * gallery flow.
 */
package com.soldaria.locker.customComponents;

import android.app.Activity;

import com.soldaria.locker.R;

/**
 * Asks where the custom background comes from: imgCamera or imgGallery.
 */
public class DialogPickImage extends ButtonDialog {

    public DialogPickImage(Activity activity, DialogClickListener listener) {
        super(activity, listener, R.layout.dialog_pick_image, R.id.imgCamera, R.id.imgGallery);
    }
}
