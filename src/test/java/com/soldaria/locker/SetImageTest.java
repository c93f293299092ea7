/*
 * Drives the SetImage crop screen the way a user reaches it. The background picker's first cell
 * opens a dialog, and its gallery choice is answered with a file URI. The picker then starts
 * SetImage, whose intent is run here. One test writes an EXIF-rotated JPEG and checks the shown
 * size, a manual turn, and that Done stores a screen-sized PNG path with the custom flag before
 * finishing. The other gives a missing file and checks the error toast, the disabled Done button
 * and the back-button exit dialog.
 */
package com.soldaria.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetImageTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences myPref = app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);

    /** Opens the crop screen with the photo that the background picker's gallery gives. */
    private SetImage openFromGallery(File photo) throws Exception {
        // Reading storage is granted before the picker opens, so the gallery flow runs with the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        BZPSetActivity picker = BZPSetActivityTest.open(R.id.set_bg_btn);
        BZPSetActivityTest.cell(picker, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgGallery).performClick();
        // Answers the request that the picker started with RESULT_OK and the photo's file URI, as
        // a gallery app would.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // The picker reacts by starting SetImage; that intent is taken and the activity is created
        // and resumed through setup.
        return Robolectric.buildActivity(SetImage.class, shadowOf(picker).getNextStartedActivity()).setup().get();
    }

    private static Bitmap shown(SetImage crop) {
        // The casts hold only while the crop view is an ImageView showing a BitmapDrawable;
        // anything else throws ClassCastException.
        return ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.cropImageView)).getDrawable()).getBitmap();
    }

    @Test
    public void photoIsShownUprightRotatedAndSavedAtScreenSize() throws Exception {
        File photo = new File(app.getFilesDir(), "images.jpeg");
        // Wider than tall, 80 by 40, so a quarter turn shows plainly in the shown width and
        // height.
        Bitmap wide = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            wide.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        // EXIF asks for a 90 degree turn, so upright display is 40 wide and 80 high, as the next
        // asserts require.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        SetImage crop = openFromGallery(photo);
        assertEquals(40, shown(crop).getWidth());
        assertEquals(80, shown(crop).getHeight());
        // One right turn lays it on its side again: 40 by 80 becomes 80 wide.
        crop.findViewById(R.id.imgRotateRight).performClick();
        assertEquals(80, shown(crop).getWidth());

        // AsyncTask work now runs on the calling thread, so the save finishes within the click;
        // idling the main looper then delivers what it posts back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        crop.findViewById(R.id.set_image_done_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String saved = myPref.getString("BG", null);
        assertEquals(new File(app.getFilesDir(), "resultImage.png").getAbsolutePath(), saved);
        assertTrue(myPref.getBoolean("CustomBG", false));
        Bitmap result = BitmapFactory.decodeFile(saved);
        // The stored image has the screen's size, not the photo's, so the saved crop is scaled to
        // fit the screen.
        assertEquals(crop.SCREEN_WIDTH, result.getWidth());
        assertEquals(crop.SCREEN_HEIGHT, result.getHeight());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void unreadablePathToastsAndBackAsksBeforeLeaving() throws Exception {
        // Stored true first; with true as the default of the last read, that check passes only if
        // the flag is written false.
        myPref.edit().putBoolean("CustomBG", true).commit();
        SetImage crop = openFromGallery(new File(app.getFilesDir(), "missing.jpeg"));
        assertEquals("Error loading image!", ShadowToast.getTextOfLatestToast());
        assertFalse(crop.findViewById(R.id.set_image_done_btn).isEnabled());

        crop.findViewById(R.id.header_back_btn).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.imgNo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(crop.isFinishing());

        // Relies on back showing the same dialog again, since btnOk is clicked on exit rather than
        // on the latest dialog.
        crop.findViewById(R.id.header_back_btn).performClick();
        exit.findViewById(R.id.btnOk).performClick();
        assertFalse(myPref.getBoolean("CustomBG", true));
        assertTrue(crop.isFinishing());
    }
}
