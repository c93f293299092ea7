// Small working replacement for the image cropper library, which is not served here: only the
// members that SetImage calls. It shows the image turned by the set degrees, and crops the
// largest centred area of the set aspect ratio.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The library's view is a FrameLayout holding an image view and a movable crop window; this one is
 * a plain ImageView with no window to move.
 */
public class CropImageView extends ImageView {

    private Bitmap source, shown;
    private int degrees;
    private int aspectX = 1, aspectY = 1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        show();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
    }

    public void setRotatedDegrees(int degrees) {
        this.degrees = degrees;
        show();
    }

    /** A new bitmap: the turned image cut to the largest centred area of the aspect ratio. */
    public Bitmap getCroppedImage() {
        int w = shown.getWidth(), h = shown.getHeight();
        if ((long) w * aspectY > (long) h * aspectX) {
            w = (int) ((long) h * aspectX / aspectY);
        } else {
            h = (int) ((long) w * aspectY / aspectX);
        }
        Bitmap cropped = Bitmap.createBitmap(shown, (shown.getWidth() - w) / 2, (shown.getHeight() - h) / 2, w, h);
        return cropped == shown ? shown.copy(shown.getConfig(), false) : cropped;
    }

    /** Shows the source turned by the set degrees; the crop is cut from what is shown. */
    private void show() {
        shown = source;
        if (source != null && degrees % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            shown = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        super.setImageBitmap(shown);
    }
}
