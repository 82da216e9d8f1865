/*
 * Shows a form for recording a device's speed. The rate text passed as the RPM extra prefills the
 * RPM field, and the current date and time are shown beside it. SaveBtnClick requires a name and
 * an RPM, copies the fields into a ModalDummy, hands it to DummyDatabase.storeDeviceInfo and
 * closes the screen. Ads follow the same pattern as the strobe screen: a layout banner plus three
 * interstitials, of which the back handlers show the first one loaded.
 */
package oblebex.frequency.rpm.meter.strobe.strobelight;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RPMAddActivity extends AppCompatActivity {
    /**
     * deviceRPM is filled from the intent extra and can still be edited before saving.
     */
    EditText deviceName, deviceDesc, deviceRPM;
    /**
     * Filled once in onCreate by time(). They are for display only and are not read when saving.
     */
    TextView deviceCheckdate, deviceChecktime;
    HelperClass helperClass;

    /**
     * Each stays null until its load succeeds. backClick and onBackPressed show the first non-null
     * one in high, medium, low order.
     */
    private InterstitialAd mInterstitialAdlow;
    private InterstitialAd mInterstitialAdmedium;
    private InterstitialAd mInterstitialAdhigh;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r_p_m_add);

        deviceName = findViewById(R.id.deviceName);
        deviceDesc = findViewById(R.id.deviceDesc);
        deviceRPM = findViewById(R.id.deviceRPM);
        deviceCheckdate = findViewById(R.id.deviceCheckdate);
        deviceChecktime = findViewById(R.id.deviceChecktime);

        // Extras are present only when the activity is started with them. MainActivity.caveClick
        // supplies RPM as a String, which is what the cast expects.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String RPMnumber = (String) extras.get("RPM");
            deviceRPM.setText(RPMnumber);
        }
        // The date and time shown are taken when the screen opens. The saved record uses a
        // separate timestamp taken at save time.
        time(System.currentTimeMillis(), deviceCheckdate, deviceChecktime);


        AdView adView1 = new AdView(RPMAddActivity.this);
        adView1.setAdSize(AdSize.LARGE_BANNER);
        adView1.setAdUnitId(getResources().getString(R.string.banner_id));
        mAdView = findViewById(R.id.adView);
        // One request is reused for the banner and the three interstitial loads, which complete
        // asynchronously.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        helperClass = new HelperClass(RPMAddActivity.this);

        InterstitialAd.load(this, getResources().getString(R.string.interstitialIDhigh), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAdhigh = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAdhigh = null;
            }
        });


        InterstitialAd.load(this, getResources().getString(R.string.interstitialIDmediam), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAdmedium = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAdmedium = null;
            }
        });

        InterstitialAd.load(this, getResources().getString(R.string.interstitialIDlow), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAdlow = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAdlow = null;
            }
        });

        bannerAdInfo();


    }


    /**
     * The listener only logs banner events and changes no state.
     */
    public void bannerAdInfo(){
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
     * Formats as "dd-MMM-yyyy h:mm a", then splits on spaces. parts[0] is the date, and parts[1]
     * plus parts[2] form a value like "3:07 PM". This relies on exactly two spaces. A locale whose
     * month abbreviation or AM/PM marker contains a space would shift the pieces.
     */
    public void time(long time, TextView dateView, TextView timeView) {
        // Uses the device locale, so the month abbreviation and the AM/PM marker follow the user's
        // language.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy h:mm a", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        String t = sdf.format(calendar.getTime());
        String[] parts = t.split(" ");
        dateView.setText(parts[0]);
        timeView.setText(parts[1] + " " + parts[2]);
    }

    /**
     * This screen has no timer to stop. It shows at most one loaded interstitial and then closes,
     * without waiting for the ad to be dismissed.
     */
    public void backClick(View view) {
        if (mInterstitialAdhigh != null) {
            mInterstitialAdhigh.show(RPMAddActivity.this);
        } else if (mInterstitialAdmedium != null) {
            mInterstitialAdmedium.show(RPMAddActivity.this);
        } else if (mInterstitialAdlow != null) {
            mInterstitialAdlow.show(RPMAddActivity.this);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Uses the same ad choice as backClick, followed by the default back behaviour.
        if (mInterstitialAdhigh != null) {
            mInterstitialAdhigh.show(RPMAddActivity.this);
        } else if (mInterstitialAdmedium != null) {
            mInterstitialAdmedium.show(RPMAddActivity.this);
        } else if (mInterstitialAdlow != null) {
            mInterstitialAdlow.show(RPMAddActivity.this);
        }
        super.onBackPressed();
    }

    /**
     * The name is checked before the RPM, so only the first missing field is reported, and the
     * description may be empty. Both checks compare with the empty string, so whitespace alone
     * passes.
     */
    public void SaveBtnClick(View view) {
        if (deviceName.getText().toString().equals("")) {
            Toast.makeText(this, "provide device name!", Toast.LENGTH_SHORT).show();
        } else if (deviceRPM.getText().toString().equals("")) {
            Toast.makeText(this, "provide device RPM!", Toast.LENGTH_SHORT).show();
        } else {
            ModalDummy modalDummy = new ModalDummy();
            modalDummy.setDevice_name(deviceName.getText().toString());
            modalDummy.setDevice_desc(deviceDesc.getText().toString());
            modalDummy.setDevice_rpm(deviceRPM.getText().toString());
            // Stored as the epoch-millisecond count in text form, not the formatted date and time
            // on screen. It is taken now, so it can differ from the time displayed since onCreate.
            modalDummy.setDevice_datetime(String.valueOf(System.currentTimeMillis()));
            DummyDatabase dummyDatabase = new DummyDatabase(getApplicationContext());
            dummyDatabase.storeDeviceInfo(modalDummy);
            // Reached only after storeDeviceInfo returns. After a failed check the screen stays
            // open with its fields intact.
            finish();
        }
    }
}
