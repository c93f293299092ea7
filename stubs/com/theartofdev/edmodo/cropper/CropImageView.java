// Small working replacement for the image cropper library, which is not served here: only the
// members that SetImage calls. It shows the image turned by the set degrees, and crops the
// largest centred area of the set aspect ratio.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    private Bitmap source;
    private int degrees;
    private int aspectX = 1, aspectY = 1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        super.setImageBitmap(rotated());
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
    }

    public void setRotatedDegrees(int degrees) {
        this.degrees = degrees;
        super.setImageBitmap(rotated());
    }

    /** A new bitmap: the turned image cut to the largest centred area of the aspect ratio. */
    public Bitmap getCroppedImage() {
        Bitmap image = rotated();
        int w = image.getWidth(), h = image.getHeight();
        if ((long) w * aspectY > (long) h * aspectX) {
            w = (int) ((long) h * aspectX / aspectY);
        } else {
            h = (int) ((long) w * aspectY / aspectX);
        }
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - w) / 2, (image.getHeight() - h) / 2, w, h);
        return cropped == source ? source.copy(source.getConfig(), false) : cropped;
    }

    private Bitmap rotated() {
        if (source == null || degrees % 360 == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
