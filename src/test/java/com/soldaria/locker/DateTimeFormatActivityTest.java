/*
 * Opens the format screen from the menu. It checks that a pick followed by back stores nothing,
 * that a pick followed by done stores the position, and that the lock preview then shows the time
 * in that position's pattern.
 */
package com.soldaria.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateTimeFormatActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final String key = app.getString(R.string.DATE_TIME_FORMAT_PREF_KEY);

    private static ListView openList() throws Exception {
        Activity menu = CustomizeActivityTest.launch();
        menu.findViewById(R.id.set_date_and_time_btn).performClick();
        Activity screen = Robolectric.buildActivity(DateTimeFormatActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        return screen.findViewById(R.id.date_time_list);
    }

    @Test
    public void chosenFormatIsStoredOnDoneAndShownOnTheLock() throws Exception {
        ListView list = openList();
        assertEquals(0, list.getCheckedItemPosition());
        // An item click on the single-choice list checks position 1.
        list.performItemClick(null, 1, 1);
        list.getRootView().findViewById(R.id.header_back_btn).performClick();
        assertFalse(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).contains(key));

        list = openList();
        list.performItemClick(null, 2, 2);
        list.getRootView().findViewById(R.id.date_time_done_btn).performClick();
        assertEquals(2, app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getInt(key, -1));

        SimpleDateFormat format = new SimpleDateFormat(app.getResources().getStringArray(R.array.date_time_formats)[2]);
        // The time is formatted before and after the preview opens, because the clock can change
        // in between; the shown text must match one of the two.
        String before = format.format(new Date());
        String shown = ((TextView) LockPreviewTest.open().findViewById(R.id.tdbHolder)).getText().toString();
        assertTrue(shown.equals(before) || shown.equals(format.format(new Date())));
    }
}
