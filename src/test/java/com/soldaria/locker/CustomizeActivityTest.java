/*
 * Checks the customize menu, which is the package's launcher activity. Each button starts its
 * screen, and the three picker buttons pass TYPE 1, 2 and 3. The position button toggles zipperPos
 * in MY_PREF between 1 and 2, and done finishes the menu. launch is shared by the other tests so
 * they reach screens the way a user does.
 */
package com.soldaria.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomizeActivityTest {

    /** Starts the activity that the launcher would start for the package. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, so the test follows any change of
        // start activity. A null result means none is declared and fails on the next line.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(start, intent).setup().get();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns the intent the click recorded, or null if nothing started. Reading it consumes
        // it, so the next call sees only later starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuStartsEachScreenAndSwitchesThePosition() throws Exception {
        Activity menu = launch();
        assertTrue(menu instanceof CustomizeActivity);
        TextView bgText = menu.findViewById(R.id.set_bg_text);
        assertEquals("Set background", bgText.getText().toString());
        // The label's font is loaded from assets, so a typeface must be set.
        assertNotNull(bgText.getTypeface());

        int[][] pickers = {{R.id.set_bg_btn, 1}, {R.id.set_zipper_color_btn, 2}, {R.id.set_pendant_btn, 3}};
        for (int[] picker : pickers) {
            Intent started = click(menu, picker[0]);
            assertEquals(BZPSetActivity.class.getName(), started.getComponent().getClassName());
            // The default 0 makes a missing TYPE extra fail.
            assertEquals(picker[1], started.getIntExtra("TYPE", 0));
        }
        assertEquals(DateTimeFormatActivity.class.getName(), click(menu, R.id.set_date_and_time_btn).getComponent().getClassName());
        assertEquals(LockPreview.class.getName(), click(menu, R.id.preview_btn).getComponent().getClassName());

        click(menu, R.id.set_zipper_position_btn);
        // The first toggle turns the default 1 into 2, and the second turns it back to 1.
        assertEquals(2, menu.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("zipperPos", 1));
        click(menu, R.id.set_zipper_position_btn);
        assertEquals(1, menu.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getInt("zipperPos", 1));

        click(menu, R.id.customize_done_btn);
        assertTrue(menu.isFinishing());
    }
}
