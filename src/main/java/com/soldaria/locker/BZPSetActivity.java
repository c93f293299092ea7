/*
 * Shows a two-column grid of choices for one setting picked by the TYPE intent extra (1
 * background, 2 zipper, 3 pendant), preselects the stored index, and writes the highlighted index
 * back under that setting's preference key when the done button is pressed. For backgrounds, item
 * 0 stands for a custom image: tapping it checks the storage read permission, then opens
 * DialogPickImage, whose camera or gallery button starts another activity whose result path is
 * handed to SetImage. The camera output path is saved to and restored from the instance Bundle so
 * it survives recreation. Done and back both go through onBackPressed, which may show an
 * interstitial and defer finishing to its close callback.
 */
package com.soldaria.locker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.soldaria.locker.adapters.ListItemAdapter;
import com.soldaria.locker.customComponents.AppState;
import com.soldaria.locker.customComponents.DialogClickListener;
import com.soldaria.locker.customComponents.DialogPickImage;

import java.io.File;

public class BZPSetActivity extends Activity implements View.OnClickListener, DialogClickListener,
		ListItemAdapter.BgItemViewClickListener, ThaliaAdManager.OnInterstitialClosed, ThaliaAdManager.BannerListenerInterface {

	/**
	 * Falls back to 1 (background) when the extra is missing; it picks the preference key, the
	 * button label and whether item 0 opens the image picker.
	 */
	private int TYPE = 1;
    View headerLayout;
    Typeface typeface;
    RecyclerView bgRecyclerView;
    ListItemAdapter mListItemAdapter;
    ImageView headerBackBtn;
    /**
     * Index of the highlighted grid item; it is written to preferences only by the done button, so
     * backing out leaves the stored choice unchanged.
     */
    int selectedItem;
	DialogPickImage dialogPickImage;
	/**
	 * Absolute path of the file the camera app is told to write; it is read back in
	 * onActivityResult after the capture returns.
	 */
	private String path;
	Uri uri;

	AdView Banner;
	RelativeLayout BannerHolder;

	RelativeLayout bgDoneBtn;
	TextView bgDoneText;
	static SharedPreferences spf;
	SharedPreferences.Editor spfEdit;
	GridLayoutManager gridLayoutManager;
	/**
	 * Request codes that let onActivityResult and onRequestPermissionsResult tell the camera,
	 * gallery and permission replies apart.
	 */
	private final int CAMERA = 1234, GALLERY = 4321, REQUEST_PERMISSION = 5555;

	boolean havePermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bzp_set);
        Intent i = getIntent();
        TYPE = i.getIntExtra("TYPE", 1);
		// The camera's output path is kept across a recreation while the camera app is in front.
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("PATH");
		}
		// Before Android M permissions are granted at install time, so no runtime check is needed
		// there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			havePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		}
		else {
			havePermission = true;
		}
		// Must run after TYPE is read, because initialize branches on it to load the stored index
		// and label.
		initialize();
    }

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

		AppState.getInstance().SetVisible(false);
	}

	void initialize() {
		// Selections live in this package-named file, while the custom background flag lives in the
		// separate "MY_PREF" file.
		spf = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		spfEdit = spf.edit();
		typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));

		BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
		// This activity is passed as the banner listener; the banner only appears in the layout
		// once bannerLoaded reports success.
		Banner = ThaliaAdManager.getInstance().createBanner(this, this);

		/************************************** HEADER *************************************/
		headerLayout = findViewById(R.id.header_layout);
		headerBackBtn = (ImageView) headerLayout.findViewById(R.id.header_back_btn);
		headerBackBtn.setOnClickListener(this);



		bgDoneBtn = (RelativeLayout) findViewById(R.id.bg_done_btn);
		bgDoneBtn.setOnClickListener(this);
		bgDoneText = (TextView) findViewById(R.id.bg_done_text);
		bgDoneText.setTypeface(typeface);


		/**************************************BG*************************************/
		switch (TYPE) {
			case 1:
				// When the custom background flag is set, index 0 (the custom image) is
				// preselected whatever index is stored; otherwise the stored index is used,
				// defaulting to 1.
				if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getBoolean("CustomBG", false)) {
					selectedItem = 0;
				} else {
					selectedItem = spf.getInt(getString(R.string.BG_SELECTED_PREF_KEY), 1);
				}
				bgDoneText.setText(getString(R.string.set_bg_text));
				break;
			case 2:
				selectedItem = spf.getInt(getString(R.string.ZIPPER_SELECTED_PREF_KEY), 0);
				bgDoneText.setText(getString(R.string.set_zipper_text));
				break;
			case 3:
				selectedItem = spf.getInt(getString(R.string.PENDANT_SELECTED_PREF_KEY), 0);
				bgDoneText.setText(getString(R.string.set_pendant_type_text));
				break;
		}
		bgRecyclerView = (RecyclerView) findViewById(R.id.bg_recycler_view);
		mListItemAdapter = new ListItemAdapter(this,this, selectedItem, TYPE);
		gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
		// An item whose view type is 0 takes both columns and sits alone on its row; every other
		// item takes one of the two columns.
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				switch (mListItemAdapter.getItemViewType(position)) {
					case 0:
						return 2;
					default:
						return 1;
				}
			}
		});
		bgRecyclerView.setLayoutManager(gridLayoutManager);
		bgRecyclerView.setAdapter(mListItemAdapter);
		bgRecyclerView.setHasFixedSize(true);
		bgRecyclerView.setItemAnimator(new DefaultItemAnimator());

		// Scrolls so the preselected item is on screen when the grid opens.
		bgRecyclerView.scrollToPosition(selectedItem);
		bgDoneBtn = (RelativeLayout) findViewById(R.id.bg_done_btn);
		bgDoneBtn.setOnClickListener(this);
		bgDoneText = (TextView) findViewById(R.id.bg_done_text);
		bgDoneText.setTypeface(typeface);
	}

	/********************** MANAGE BACKGROUND ITEM CLICK *********************/
	@Override
	public void listViewClickListener(View view, int position) {
		// The highlight changes at once, but the choice is only persisted when done is pressed.
		mListItemAdapter.setSelectedBackground(position);
		selectedItem = position;
		if (TYPE == 1) {
			if (position == 0) {
				if (havePermission) {
					dialogPickImage = new DialogPickImage(this,this);

					dialogPickImage.show();
				} else {
					requestPermission();
				}
			} else {
				// Choosing any built-in background clears the custom flag immediately, even if the
				// user then leaves without pressing done.
				SharedPreferences pref = getSharedPreferences("MY_PREF", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("CustomBG", false).apply();
			}
		}

	}
	/********************** MANAGE BUTTON CLICK *********************/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.bg_done_btn:
				switch (TYPE) {
					case 1:
						// commit writes synchronously, so the value is stored before onBackPressed
						// can finish the activity.
						spfEdit.putInt(getString(R.string.BG_SELECTED_PREF_KEY), selectedItem);
						spfEdit.commit();
						break;
					case 2:
						spfEdit.putInt(getString(R.string.ZIPPER_SELECTED_PREF_KEY), selectedItem);
						spfEdit.commit();
						break;
					case 3:
						spfEdit.putInt(getString(R.string.PENDANT_SELECTED_PREF_KEY), selectedItem);
						spfEdit.commit();
						break;
				}
                // Done leaves through the same path as back, so it may also show an interstitial
                // first.
                onBackPressed();
                break;
            case R.id.header_back_btn:
                onBackPressed();
                break;
        }
    }


	private void OpenCamera() {
		PackageManager pm = this.getPackageManager();
		// On a device with no camera nothing happens and the picker dialog stays open.
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// A fixed name in app-private storage, so each capture overwrites the previous one.
			File file = new File(getFilesDir(),"images.jpeg");
			path=file.getAbsolutePath();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getString(R.string.app_id_string), file));
			} else {
				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			}
			startActivityForResult(captureIntent,CAMERA );
			dialogPickImage.dismiss();
		}
	}


	private void OpenGallery() {
		try {
			Intent intent = new Intent( Intent.ACTION_GET_CONTENT );
			intent.setType( "image/*" );
			intent = new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
			intent.setType( "image/*" );
			startActivityForResult( intent, GALLERY );
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		dialogPickImage.dismiss();
	}

	/**
	 * Turns a gallery content URI into a filesystem path by reading the media DATA column; an
	 * empty result gives null, and any exception falls back to the URI's own path part.
	 */
	private String getRealPathFromURI(Uri uri) {
		String filePath;
		Cursor cursor = null;
		try {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
				filePath = cursor.getString(columnIndex);
			}
			else
				filePath = null;
			cursor.close();
		} catch (Exception e) {
			if (cursor != null) cursor.close();
			filePath = uri.getPath();
		}

		return filePath;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results for either request code are ignored.
		if (requestCode == GALLERY && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				Intent i = new Intent(this, SetImage.class);
				i.putExtra("PATH", getRealPathFromURI(uri));
				startActivity(i);
			}
		}
		else if(requestCode==CAMERA &&resultCode==RESULT_OK){
			Intent i = new Intent(BZPSetActivity.this, SetImage.class);
			i.putExtra("PATH",path);
			startActivity(i);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("PATH", path);
		Log.e("STATE", "SAVE INSTANCE");
	}

	private void requestPermission() {
		String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
		// When the system advises explaining the request, a dialog is shown first and the request
		// is only made once the user presses Ok.
		if (ActivityCompat.shouldShowRequestPermissionRationale(BZPSetActivity.this, permission)) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(BZPSetActivity.this);
			alertDialog.setTitle("You need to enable permission");
			alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityCompat.requestPermissions(BZPSetActivity.this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, REQUEST_PERMISSION);
				}
			});
			alertDialog.create().show();
		} else {
			ActivityCompat.requestPermissions(BZPSetActivity.this, new String[] { permission }, REQUEST_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		try {
			// An empty grantResults array makes the index read throw; the catch below swallows it
			// and no dialog is shown.
			if (requestCode == REQUEST_PERMISSION && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				havePermission = true;
				dialogPickImage = new DialogPickImage(this, this);
				dialogPickImage.show();
			} else {
				// A false rationale after a denial typically means the system will no longer
				// prompt, so the user is offered the app's settings page instead.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(BZPSetActivity.this, permissions[0])) {
					AlertDialog.Builder builder = new AlertDialog.Builder(BZPSetActivity.this);
					builder.setTitle(getString(R.string.enable_permission));
					// The negative button carries the settings label and the positive one cancels.
					builder.setNegativeButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.setData(Uri.parse("package:" + getPackageName()));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							startActivity(intent);
						}
					});
					builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
				}
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDialogButtonClick(View view) {
		// Called by DialogPickImage with the tapped view; only the camera and gallery ids do
		// anything.
		if(view.getId()==R.id.imgCamera){
			OpenCamera();

		}
		else if(view.getId()==R.id.imgGallery){
			OpenGallery();

		}
	}

	@Override
	protected void onPause() {
		if (Banner != null) {
			Banner.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (Banner != null) {
			Banner.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (Banner != null) {
			Banner.resume();
		}

		AppState.getInstance().SetVisible(true);
	}

	// Backpress handling...
	@Override
	public void onBackPressed() {
		// A false return means no ad was shown, so the activity finishes now; otherwise finishing
		// waits for interstitialClosed.
		if (!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this)) {
			finish();
		}
	}

	@Override
	public void interstitialClosed(int adType) {
		// Only closing an ad shown for the back action finishes this screen.
		if (adType == getResources().getInteger(R.integer.Back)) {
			finish();
		}
	}

	@Override
	public void bannerLoaded(boolean loaded) {
		if (loaded && BannerHolder != null && Banner != null) {
			// The holder's old views are removed first so the banner is not added twice.
			BannerHolder.removeAllViews();
			BannerHolder.addView(Banner);
			BannerHolder.setVisibility(View.VISIBLE);
		}
	}
}
