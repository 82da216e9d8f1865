/*
 * Shows one saved RPM record, found by the "device_datetime" value passed in the launching Intent.
 * The record's name, description, RPM and check date/time are shown in text views. Storage
 * permission is asked for as soon as the screen opens. The save and share buttons both draw
 * saveToGalleryLayout into a bitmap. Save writes that bitmap into shared images through
 * MediaStore, or into an app picture folder on older Android versions. Share inserts the bitmap as
 * a new image and hands its URI to a chooser. Three interstitial ads are preloaded, and the first
 * one available is shown when the user leaves the screen.
 */
package oblebex.frequency.rpm.meter.strobe.strobelight;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import oblebex.frequency.rpm.meter.strobe.strobelight.Classes.DummyDatabase;
import oblebex.frequency.rpm.meter.strobe.strobelight.Classes.HelperClass;
import oblebex.frequency.rpm.meter.strobe.strobelight.Classes.ModalDummy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RPMPreviousDetail extends AppCompatActivity {
    AdView mAdView;
    /**
     * These fields are filled once in onCreate from the first record that matches. The name text
     * is read again later as the title of a saved image.
     */
    TextView tvdeviceName,etdeviceDesc,etdeviceRPM,etdeviceCheckdate,etdeviceChecktime;
    HelperClass helperClass;
    Context context;
    /**
     * This stays null if the Intent has no extras. In that case the null value is still passed to
     * getRecordsByDatetime.
     */
    String device_datetime;
     RelativeLayout saveToGalleryLayout;
     /**
      * Set only on the branch for Android versions below Q, to the PNG file just written.
      */
     File imageFile;
    private InterstitialAd mInterstitialAdhigh;
    private InterstitialAd mInterstitialAdmedium;
    private InterstitialAd mInterstitialAdlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r_p_m_previous_detail);

        tvdeviceName = findViewById(R.id.tvdeviceName);
        etdeviceDesc = findViewById(R.id.etdeviceDesc);
        etdeviceRPM = findViewById(R.id.etdeviceRPM);
        etdeviceCheckdate = findViewById(R.id.etdeviceCheckdate);
        etdeviceChecktime = findViewById(R.id.etdeviceChecktime);
         saveToGalleryLayout= findViewById(R.id.saveToGalleryLayout);

        context=this;
        // Runs before the record is loaded. If the user cancels the rationale dialog, the activity
        // finishes.
        askPermission();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
             device_datetime = (String) extras.get("device_datetime");
        }
        final DummyDatabase myDb = new DummyDatabase(getApplicationContext());
        Log.d("wwwww",""+device_datetime);
        // At least one match is expected. An empty list makes get(0) throw
        // IndexOutOfBoundsException inside onCreate. When several records match, only the first is
        // shown.
        List<ModalDummy> simpleList = myDb.getRecordsByDatetime(device_datetime);

        tvdeviceName.setText(simpleList.get(0).getDevice_name());
        etdeviceDesc.setText(simpleList.get(0).getDevice_desc());
        etdeviceRPM.setText(simpleList.get(0).getDevice_rpm());
        // The stored datetime must be a decimal count of milliseconds. Any other text makes
        // Long.parseLong throw NumberFormatException.
        time(Long.parseLong(simpleList.get(0).getDevice_datetime()), etdeviceCheckdate, etdeviceChecktime);

        AdView adView = new AdView(RPMPreviousDetail.this);
        adView.setAdSize(AdSize.LARGE_BANNER);
        adView.setAdUnitId(getResources().getString(R.string.banner_id));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        helperClass = new HelperClass(RPMPreviousDetail.this);


        // These loads work exactly as in RPMListActivity. Each callback sets only its own tier's
        // field, and a failed load leaves it null.
        InterstitialAd.load(this,getResources().getString(R.string.interstitialIDhigh), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAdhigh = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAdhigh = null;
            }
        });
        InterstitialAd.load(this,getResources().getString(R.string.interstitialIDmediam), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAdmedium = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAdmedium = null;
            }
        });
        InterstitialAd.load(this,getResources().getString(R.string.interstitialIDlow), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAdlow = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAdlow = null;
            }
        });
        bannerAdInfo();

    }
    /**
     * Only logs banner events and changes no state.
     */
    public void bannerAdInfo() {
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.d("wwwwwwwwww ", " onAdLoaded  ");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                Log.d("wwwwwwwwww ", " onAdLoaded  " + adError);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.

                Log.d("wwwwwwwwww ", "  onAdOpened ");
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.

                Log.d("wwwwwwwwww ", "  onAdClicked ");
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.

                Log.d("wwwwwwwwww ", " onAdClosed  ");
            }
        });
    }
    /**
     * The date and time come from one formatted string that is split on spaces. The pattern gives
     * three pieces: "dd-MMM-yyyy", then "h:mm", then the AM/PM marker. The first piece becomes the
     * date, and the last two are joined back into a time such as "3:07 PM". The Calendar uses the
     * device's default time zone.
     */
    public void time(long milliSeconds, TextView tvDate, TextView tvTime) {
        DateFormat formatter = new SimpleDateFormat(
                "dd-MMM-yyyy h:mm a", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        String[] split = formatter.format(calendar.getTime()).split(" ");
        String date = split[0];
        String time = split[1] + " " + split[2];
        tvDate.setText(date);
        tvTime.setText(time);
    }

    @Override
    public void onBackPressed() {
        // Shows only the first loaded ad, in the order high, medium, low, and then lets the normal
        // back handling close the activity.
        if(mInterstitialAdhigh != null){
            mInterstitialAdhigh.show(RPMPreviousDetail.this);
        }else {
            if (mInterstitialAdmedium != null) {
                mInterstitialAdmedium.show(RPMPreviousDetail.this);
            }else {
                if (mInterstitialAdlow != null) {
                    mInterstitialAdlow.show(RPMPreviousDetail.this);
                }
            }
        }
        super.onBackPressed();
    }
    /**
     * Uses the same ad fallback as onBackPressed and then calls finish().
     */
    public void backClick(View view) {
        if(mInterstitialAdhigh != null){
            mInterstitialAdhigh.show(RPMPreviousDetail.this);
        }else {
            if (mInterstitialAdmedium != null) {
                mInterstitialAdmedium.show(RPMPreviousDetail.this);
            }else {
                if (mInterstitialAdlow != null) {
                    mInterstitialAdlow.show(RPMPreviousDetail.this);
                }
            }
        }
        finish();
    }




    /**
     * Captures what saveToGalleryLayout looks like right now and passes the device name as the
     * title. A FileNotFoundException from the older-Android branch of saveImage is not caught
     * here; it is passed on to the caller.
     */
    public void SavetogalleryBtnClick(View view) throws FileNotFoundException {
        Bitmap bmp = getBitmapFromView(saveToGalleryLayout);
        saveImage(bmp,context,tvdeviceName.getText().toString());
    }
    /**
     * createBitmap rejects a width or height of zero, so the view must already be laid out.
     * ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1500 view needs about 6.5 MB.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);
        return b;
    }
    private void saveImage(Bitmap finalBitmap, Context context, String title) throws FileNotFoundException {
        // The branch depends on the API level. Android Q and later save through MediaStore with a
        // relative path. Earlier versions write a file directly and then register it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            ContentValues contentValues = new ContentValues();
            // The entry is placed under Pictures/Calculator in shared storage. IS_PENDING set to
            // true hides it from other apps until it is cleared.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Calculator");
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, true);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // When insert returns null, nothing is written and no message is shown.
            if (uri != null) {
                saveImageToStream(finalBitmap, context.getContentResolver().openOutputStream(uri));
                // IS_PENDING is cleared only after the bytes are written, so the image becomes
                // visible only once it is complete.
                contentValues.put(MediaStore.Images.Media.IS_PENDING, false);
                context.getContentResolver().update(uri, contentValues, null, null);
            }
        } else {
            // On these versions the image goes into the app's own external Pictures directory,
            // which is created if it is missing.
            File directory = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "");

            if (!directory.exists()) {
                directory.mkdirs();
            }
            Date now = new Date();
            Timestamp timestamp = new Timestamp(now.getTime());
            // The file name joins the title, Timestamp.toString() in the form yyyy-mm-dd
            // hh:mm:ss.fffffffff, and "Image.png". A title of "Fan" therefore gives "Fan", then
            // the timestamp text, then "Image.png".
            imageFile = new File(directory.getAbsolutePath() + File.separator + title + timestamp.toString() + "Image.png");
            // FileOutputStream throws FileNotFoundException if the file cannot be created. That
            // exception leaves saveImage and reaches SavetogalleryBtnClick.
            saveImageToStream(finalBitmap, new FileOutputStream(imageFile));
            if (imageFile.getAbsolutePath() != null) {
                ContentValues values = new ContentValues();
                // The file's absolute path is recorded in the DATA column so that MediaStore lists
                // the file among shared images.
                values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                // .DATA is deprecated in API 29
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
    }
    /**
     * A null stream is skipped with no message, and "Saved" is shown only once the image is
     * written and closed. PNG is lossless, so the quality of 100 has no effect.
     */
    private void saveImageToStream(Bitmap bitmap, OutputStream outputStream) {
        Log.d("LOADDDDD", String.valueOf(bitmap));
        if (outputStream != null) {
            try {
                boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
                if (saved) {
                    Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // An exception from compress or close is only printed. The "Saved" message is then
                // not shown.
                e.printStackTrace();
            }
        }
    }


    /**
     * Captures the same layout as the save button, but sends it through the share path instead of
     * writing a file.
     */
    public void ShareBtnClick(View view) {
        Bitmap bmp = getBitmapFromView(saveToGalleryLayout);
        shareImage(bmp);
    }
    private void shareImage(Bitmap bitmap) {
        // Each share adds a new image to the shared gallery. insertImage returns its content URI
        // as a string, which is used as EXTRA_STREAM, or null when the image cannot be stored.
        String pathofBmp = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "bill", "share bill");
        if (pathofBmp == null) {
            Toast.makeText(this, "Could not share the image", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.parse(pathofBmp);
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // createChooser always shows the app picker, even when the user has set a default app for
        // ACTION_SEND.
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }


    /**
     * This code marks the storage request so its result can be told apart from other permission
     * results.
     */
    private static final int EXTERNAL_STORAGE_PERMISSION_CODE = 1002;
    /**
     * Returns true only when both write and read storage are granted. If either one is missing,
     * the request flow in askPermission starts.
     */
    private boolean hasPermission(){
        return ContextCompat.checkSelfPermission(RPMPreviousDetail.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(RPMPreviousDetail.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED;
    }
    private void askPermission(){
        if (!hasPermission()){
            // The rationale check is true after the user has already denied one of these
            // permissions once. In that case a dialog explains the need before the system prompt
            // appears again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(RPMPreviousDetail.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.
                    shouldShowRequestPermissionRationale(RPMPreviousDetail.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE)){
                new AlertDialog.
                        Builder(RPMPreviousDetail.this)
                        .setTitle("Permission needed")
                        .setMessage("Storage permission is needed to store E-Record")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runtime permission requests exist only from Android M onward.
                                // Earlier versions grant these permissions at install time.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE},EXTERNAL_STORAGE_PERMISSION_CODE);
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining closes the detail screen entirely, so the record is
                                // not shown without the permission.
                                dialog.dismiss();
                                finish();
                            }
                        }).create().show();
            }
            else {
                // On a first request, with no earlier denial, the system prompt appears directly
                // without the explanation dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CODE);
                }
            }

        }


    }


}
