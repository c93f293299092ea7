/*
 * Drives the background, zipper and pendant picker under Robolectric, starting it with the menu's
 * own intent so the TYPE extra is the real one. The tests cover the highlight and storage of a
 * tapped cell, a back press that stores nothing, and the custom-photo flow through permission,
 * camera, gallery and the crop screen. Cells are reached by laying out the grid by hand, so every
 * needed holder is bound.
 */
package com.soldaria.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BZPSetActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Where the picker's done button stores the chosen positions.
     */
    private final SharedPreferences choices = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    /**
     * Holds the CustomBG flag, which makes the custom photo the background.
     */
    private final SharedPreferences myPref = app.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);

    /** Opens the picker the way the menu's button for it does. */
    static BZPSetActivity open(int button) throws Exception {
        Activity menu = CustomizeActivityTest.launch();
        menu.findViewById(button).performClick();
        // Replays the intent the menu started, so the TYPE extra comes from the menu.
        return Robolectric.buildActivity(BZPSetActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    static View cell(BZPSetActivity picker, int position) {
        // Runs pending main-looper work so that changes caused by clicks are applied before the
        // grid is measured.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = picker.findViewById(R.id.bg_recycler_view);
        // With exact sizes, 480 wide splits the two columns and 4000 tall fits every cell.
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean marked(View cell) {
        // The adapter sets a color resource as the background, which arrives here as a
        // ColorDrawable.
        return ((ColorDrawable) cell.getBackground()).getColor() == cell.getResources().getColor(R.color.selected);
    }

    @Test
    public void backgroundPickerStoresTheTappedBackgroundOnDone() throws Exception {
        // With CustomBG set, the picker opens with the photo cell, position 0, marked.
        myPref.edit().putBoolean("CustomBG", true).commit();
        BZPSetActivity picker = open(R.id.set_bg_btn);
        assertTrue(marked(cell(picker, 0)));
        // Four cells: the photo cell plus three pictures.
        assertEquals(4, picker.mListItemAdapter.getItemCount());
        // The photo cell spans both grid columns, and pictures take one each.
        assertEquals(2, picker.gridLayoutManager.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, picker.gridLayoutManager.getSpanSizeLookup().getSpanSize(1));

        cell(picker, 2).performClick();
        assertTrue(marked(cell(picker, 2)));
        assertFalse(marked(cell(picker, 0)));
        // The tap clears CustomBG at once, while the position is stored only on done.
        assertFalse(myPref.getBoolean("CustomBG", true));
        picker.findViewById(R.id.bg_done_btn).performClick();
        // The stored value is the adapter position, counting the photo cell, so 2 means
        // bg_zipper_1.
        assertEquals(2, choices.getInt(app.getString(R.string.BG_SELECTED_PREF_KEY), -1));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void zipperAndPendantPickersStartAtZeroAndBackStoresNothing() throws Exception {
        BZPSetActivity zipper = open(R.id.set_zipper_color_btn);
        assertTrue(marked(cell(zipper, 0)));
        // Two zipper pictures and no photo cell, so positions equal drawable indices.
        assertEquals(2, zipper.mListItemAdapter.getItemCount());
        cell(zipper, 1).performClick();
        zipper.findViewById(R.id.bg_done_btn).performClick();
        assertEquals(1, choices.getInt(app.getString(R.string.ZIPPER_SELECTED_PREF_KEY), -1));

        BZPSetActivity pendant = open(R.id.set_pendant_btn);
        assertTrue(marked(cell(pendant, 0)));
        cell(pendant, 1).performClick();
        pendant.findViewById(R.id.header_back_btn).performClick();
        assertTrue(pendant.isFinishing());
        // After a tap followed by back, the pendant key is still absent.
        assertFalse(choices.contains(app.getString(R.string.PENDANT_SELECTED_PREF_KEY)));
    }

    @Test
    public void customPhotoCellAsksForPermissionThenOffersCameraAndGallery() throws Exception {
        BZPSetActivity picker = open(R.id.set_bg_btn);
        // Without CustomBG and with nothing stored, the first picture at position 1 is marked.
        assertTrue(marked(cell(picker, 1)));
        cell(picker, 0).performClick();
        // The first tap on the photo cell requests READ_EXTERNAL_STORAGE before any dialog
        // appears.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started ACTION_REQUEST_PERMISSIONS
        // activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(picker).getNextStartedActivity().getAction());
        assertEquals(null, ShadowDialog.getLatestDialog());
        // A denial delivered with the picker's request code shows an alert whose negative button
        // opens this app's details in Settings.
        picker.onRequestPermissionsResult(5555, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(picker).getNextStartedActivity().getAction());

        // Granted in the shadow application too, so any later permission check in the picker
        // passes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        picker.onRequestPermissionsResult(5555, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        dialog.findViewById(R.id.imgCamera).performClick();
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is a content URI under the app_id_string authority ending in
        // images.jpeg.
        assertEquals("content", output.getScheme());
        assertEquals(app.getString(R.string.app_id_string), output.getAuthority());
        assertTrue(output.getPath().endsWith("images.jpeg"));

        // The picker is rebuilt from its saved state before the camera result arrives, so the
        // pending capture must survive recreation.
        Bundle state = new Bundle();
        picker.onSaveInstanceState(state);
        picker = Robolectric.buildActivity(BZPSetActivity.class, picker.getIntent()).setup(state).get();
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(picker).getNextStartedActivity();
        assertEquals(SetImage.class.getName(), crop.getComponent().getClassName());
        // After a camera result, the crop screen SetImage gets the file's path in PATH.
        assertTrue(crop.getStringExtra("PATH").endsWith("files/images.jpeg"));

        // The permission is already granted, so this tap opens the source dialog directly.
        cell(picker, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgGallery).performClick();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/photo.jpg")));
        // For a file URI from the gallery, the path is passed to the crop screen unchanged.
        assertEquals("/sdcard/photo.jpg", shadowOf(picker).getNextStartedActivity().getStringExtra("PATH"));
    }
}
