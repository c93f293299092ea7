/*
 * Loads the image at the intent's "PATH" extra, turns it upright from its EXIF orientation, and
 * lets the user rotate it and crop it to a frame with the screen's aspect ratio. Done crops the
 * image, scales it to screen size and saves it on a background task, then records the result in
 * "MY_PREF" and leaves. Every exit goes through onBackPressed, where okPressed chooses between the
 * exit dialog and finishing, sometimes after an interstitial ad whose close callback finishes
 * instead. The banner ad is paused, resumed and destroyed along with the activity.
 */
package com.soldaria.locker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.soldaria.locker.customComponents.AppState;
import com.soldaria.locker.customComponents.DialogClickListener;
import com.soldaria.locker.customComponents.DialogExit;
import com.soldaria.locker.customComponents.ImageHelper;

import java.io.IOException;

public class SetImage extends Activity implements DialogClickListener,ThaliaAdManager.OnInterstitialClosed,ThaliaAdManager.BannerListenerInterface {

    int SCREEN_HEIGHT = 0;
    int SCREEN_WIDTH;
    int SCALE_SIZE = 0;
    CropImageView mCropImageView;
    RelativeLayout btnDone;
    ImageView headerBackBtn;
    /**
     * Set true once the user has saved or confirmed the exit dialog; onBackPressed finishes only
     * when it is true and otherwise shows the dialog.
     */
    boolean okPressed = false;
    ImageView imgRotateLeft, imgRotateRight;
    /**
     * Running rotation in degrees, changed by 90 per tap and never wrapped, so two left taps pass
     * -180 to the crop view.
     */
    int angle = 0;
    //Banner
    AdView Banner;
    RelativeLayout BannerHolder;
    private ProgressDialog mProgressDialog;
    DialogExit dialogExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_image);
        Init();
    }

    /**
     * Euclid's algorithm: gcd(1080,1920) goes to gcd(1920,1080), gcd(1080,840), gcd(840,240),
     * gcd(240,120) and gcd(120,0), giving 120.
     */
    private int gcd(int a , int b){
        if (b==0)
            return a;
        return gcd(b,a%b);
    }

    private void Init(){
        BannerHolder=(RelativeLayout) findViewById(R.id.BannerHolder);
        Banner= ThaliaAdManager.getInstance().createBanner(this,this);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.progress_text));
        mProgressDialog.setCancelable(false);
        dialogExit = new DialogExit(this, this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        SCREEN_HEIGHT = displayMetrics.heightPixels;
        SCREEN_WIDTH = displayMetrics.widthPixels;

        // The smaller screen side, so 1080 on a 1080 by 1920 portrait display.
        if (SCREEN_WIDTH > SCREEN_HEIGHT) {
            SCALE_SIZE = SCREEN_HEIGHT;
        } else {
            SCALE_SIZE = SCREEN_WIDTH;
        }

        Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_name));
        TextView txtDone = (TextView) findViewById(R.id.set_image_done_text);
        txtDone.setTypeface(font);
        btnDone = (RelativeLayout) findViewById(R.id.set_image_done_btn);
        btnDone.setOnClickListener(new View.OnClickListener() {
             @Override
            public void onClick(View view) {
                 okPressed = true;
                 // okPressed is set before saving so that the onBackPressed call after the save
                 // finishes the activity rather than opening the exit dialog.
                 new AsyncHelperSave().execute(mCropImageView.getCroppedImage());
            }
        });
        headerBackBtn = (ImageView) findViewById(R.id.header_back_btn);

        headerBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With okPressed false, onBackPressed shows the exit dialog instead of leaving.
                okPressed = false;
                onBackPressed();
            }
        });

        imgRotateLeft = (ImageView) findViewById(R.id.imgRotateLeft);
        imgRotateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                angle -= 90;
                mCropImageView.setRotatedDegrees(angle);
            }
        });
        imgRotateRight = (ImageView) findViewById(R.id.imgRotateRight);
        imgRotateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                angle += 90;
                mCropImageView.setRotatedDegrees(angle);

            }
        });
        // Crop frame keeps the screen's aspect ratio, reduced by the gcd
        int d = gcd(SCREEN_WIDTH,SCREEN_HEIGHT);
        mCropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // For a 1080 by 1920 screen, d is 120 and the frame ratio is 9 by 16. The rotate listeners
        // above use mCropImageView only on click, after it is assigned here.
        mCropImageView.setAspectRatio((SCREEN_WIDTH/d),(SCREEN_HEIGHT/d));
        // OutOfMemoryError is caught too, since decoding and rotating hold full bitmaps. On any
        // failure a toast is shown and Done is disabled, as there is nothing to crop.
        try {
            String path = getIntent().getStringExtra("PATH");
            mCropImageView.setImageBitmap(checkRotation(path));
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, "Error loading image!", Toast.LENGTH_SHORT).show();
            btnDone.setEnabled(false);
        }
    }

    @Override
    protected void onPause() {
        if(Banner!=null)
            Banner.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(Banner!=null)
            Banner.resume();
        AppState.getInstance().SetVisible(true);
    }

    @Override
    public void interstitialClosed(int shownType) {
        // This will be called after interstitial ad will be closed;
        if(shownType==getResources().getInteger(R.integer.Back)){
            // Only the close of the Back interstitial finishes the activity, matching the no-ad
            // branch of onBackPressed.
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }

    @Override
    public void bannerLoaded(boolean isLoaded) {
        // This will be called after banner ad will be loaded;
        if(isLoaded && BannerHolder!=null && Banner!=null){
            // Clearing the holder first keeps a repeated load from adding the banner twice.
            BannerHolder.removeAllViews();
            BannerHolder.addView(Banner);
            BannerHolder.setVisibility(View.VISIBLE);

        }
    }


    private class AsyncHelperSave extends AsyncTask<Bitmap, Void, String> {
        @Override
        protected String doInBackground(Bitmap... params) {
            // Scales the crop to exactly the screen's pixel size; the crop frame already has the
            // screen's ratio.
            Bitmap b = Bitmap.createScaledBitmap(params[0], SCREEN_WIDTH, SCREEN_HEIGHT, true);
            return ImageHelper.saveBitmapAppFolder(b,SetImage.this, "resultImage.png");
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // The saved file's result string becomes "BG", and "CustomBG" marks that a custom
            // background is set.
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putBoolean("CustomBG", true).apply();
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putString("BG", result).apply();
            mCropImageView.getCroppedImage().recycle();
            mProgressDialog.dismiss();
            onBackPressed();
        }
    }

    private Bitmap checkRotation(String path) {
        // Decoding is sampled against the screen size. A decode failure propagates to the catch in
        // Init, which disables Done.
        Bitmap sourceBitmap = ImageHelper.decodeSampledBitmapFromFile(path, SCREEN_WIDTH, SCREEN_HEIGHT);
        int rotate = 0;

        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
            );
            // If reading EXIF throws IOException, rotate stays 0 and the bitmap is copied
            // unrotated.
            rotate = ImageHelper.exifToDegrees(orientation);
            Log.e("rotation", String.valueOf(rotate));

        } catch (IOException e) {
            e.printStackTrace();
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        return sourceBitmap;
    }

    @Override
    public void onBackPressed() {
        if(okPressed){
            // showInterstitial returning false means no ad was shown, so the activity finishes
            // now. Otherwise interstitialClosed finishes it once the ad closes.
            if(!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back),this))
            {
                System.gc();
                Runtime.getRuntime().gc();
                finish();
            }
        }else {
            dialogExit.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState){
        Log.e("STATE","SAVE INSTANCE");
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Marks the app hidden when the user leaves; onResume marks it visible again.
        AppState.getInstance().SetVisible(false);
    }
    @Override
    public void onDialogButtonClick(View view) {
        // "No" only closes the dialog and stays here. "OK" clears "CustomBG" and exits, with
        // okPressed set so onBackPressed finishes.
        if (view.getId() == R.id.imgNo) {
            dialogExit.dismiss();
        } else if (view.getId() == R.id.btnOk) {
            okPressed = true;
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putBoolean("CustomBG", false).apply();
            onBackPressed();
        }

    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Dismisses any dialog still showing and destroys the banner, so no windows or ad
        // resources outlive the activity.
        if(dialogExit!=null)
            dialogExit.dismiss();
        if(mProgressDialog!=null)
            mProgressDialog.dismiss();
        if(Banner!=null)
            Banner.destroy();
    }
}
