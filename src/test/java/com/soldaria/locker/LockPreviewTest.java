/*
 * Runs the lock preview with native graphics, so bitmap pixels hold the drawn colors and can be
 * compared with the test pictures. It checks that a pull from the pendant at the center down to
 * 90% of the height finishes the preview, while an off-center or short pull does not. It also
 * checks that pinLock hides the lock views over the saved custom photo, and that a deleted photo
 * falls back to a picture.
 */
package com.soldaria.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import com.soldaria.locker.customComponents.ImageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockPreviewTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences choices = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    private final SharedPreferences myPref = app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);

    /** Opens the preview from the menu's preview button. */
    static LockPreview open() throws Exception {
        Activity menu = CustomizeActivityTest.launch();
        menu.findViewById(R.id.preview_btn).performClick();
        return Robolectric.buildActivity(LockPreview.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    private static int pixel(Activity preview, int id, int x, int y) {
        // Assumes the view currently holds a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) preview.findViewById(id)).getDrawable()).getBitmap().getPixel(x, y);
    }

    /** Touches down at (x, downY), drags to toY and lets go. */
    private static void pull(Activity preview, float x, float downY, float toY) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The move and the release share toY, so the finger is let go where the drag ended.
        float[] ys = {downY, toY, toY};
        for (int i = 0; i < 3; i++) {
            preview.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], x, ys[i], 0));
        }
    }

    @Test
    public void fullPullFromThePendantUnlocksAndShortOrMissedPullsDoNot() throws Exception {
        choices.edit().putInt(app.getString(R.string.BG_SELECTED_PREF_KEY), 0)
                .putInt(app.getString(R.string.PENDANT_SELECTED_PREF_KEY), 1).commit();
        LockPreview preview = open();
        // Opening the preview rewrites a stored background of 0 to 1 when CustomBG is not set.
        assertEquals(1, choices.getInt(app.getString(R.string.BG_SELECTED_PREF_KEY), -1));
        int width = preview.getResources().getDisplayMetrics().widthPixels;
        int height = preview.getResources().getDisplayMetrics().heightPixels;
        // The bottom-right pixel samples the background, and the top-center pixel of imgFront
        // samples the pendant.
        assertEquals(0xFF4FC3F7, pixel(preview, R.id.imgZipper, width - 5, height - 5));
        assertEquals(0xFF1E88E5, pixel(preview, R.id.imgFront, width / 2, 20));

        // A quarter of the width misses the pendant, so even a full-length pull does not unlock.
        pull(preview, width / 4f, 20, height * .9f);
        assertFalse(preview.isFinishing());
        // Half the height falls short of the limit. Afterwards the pendant is drawn back at the
        // top, as the next check shows.
        pull(preview, width / 2f, 20, height * .5f);
        assertFalse(preview.isFinishing());
        assertEquals(0xFF1E88E5, pixel(preview, R.id.imgFront, width / 2, 20));
        // A pull from the center to 90% of the height passes the limit and finishes the preview.
        pull(preview, width / 2f, 20, height * .9f);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void pinLockHidesTheLockOverTheSavedPhotoAndAMissingPhotoFallsBack() throws Exception {
        Bitmap photo = Bitmap.createBitmap(160, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        // The saved path is stored under BG, with CustomBG and pinLock both set.
        myPref.edit().putBoolean("CustomBG", true).putString("BG", ImageHelper.saveBitmapAppFolder(photo, app, "resultImage.png"))
                .putBoolean("pinLock", true).commit();
        LockPreview preview = open();
        int width = preview.getResources().getDisplayMetrics().widthPixels;
        int height = preview.getResources().getDisplayMetrics().heightPixels;
        // The pixel near the bottom-left corner shows the photo's green.
        assertEquals(Color.GREEN, pixel(preview, R.id.imgZipper, 10, height - 10));

        // With pinLock set, a full pull does not finish the preview; it hides the zipper, the
        // front and the time instead.
        pull(preview, width / 2f, 20, height * .9f);
        assertFalse(preview.isFinishing());
        for (int id : new int[]{R.id.imgZipper, R.id.imgFront, R.id.tdbHolder}) {
            assertEquals(View.GONE, preview.findViewById(id).getVisibility());
        }

        // Once the file is deleted, a fresh preview draws the default picture's color.
        new File(myPref.getString("BG", null)).delete();
        assertEquals(0xFF4FC3F7, pixel(open(), R.id.imgZipper, width - 5, height - 5));
    }
}
