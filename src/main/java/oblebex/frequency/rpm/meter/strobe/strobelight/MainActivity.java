/*
 * Drives the phone's camera torch as a strobe. A rate in flashes per minute is set with a seek
 * bar, a typed number or plus/minus buttons. blinkFlash then runs a one-minute CountDownTimer that
 * pulses the torch once per tick. The seek bar and the text field feed each other through their
 * listeners, so a change on either side rewrites the other and ends in freq. countDownTimer is the
 * one shared timer: the rate controls, the lifecycle callbacks and navigation cancel it, and
 * blinkFlash replaces it. The back handlers show the first loaded of three interstitials, and
 * caveClick opens RPMAddActivity with the current rate.
 */
package oblebex.frequency.rpm.meter.strobe.strobelight;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import oblebex.frequency.rpm.meter.strobe.strobelight.Classes.HelperClass;

/**
 * Strobe screen. freq is in flashes per minute and stays within 1..5000. The seek bar, the text
 * field and the plus/minus buttons all write freq. Any change stops the running timer, and a timer
 * is only restarted while flashOn is true.
 */
public class MainActivity extends AppCompatActivity {
    SeekBar seekBar;
    EditText rateField;
    ImageView btnFlashLighting, saveBtn;
    /**
     * Read by the seek bar and text listeners to decide whether to restart blinkFlash after a
     * change. onFinish, onResume and caveClick all clear it.
     */
    boolean flashOn = false;
    /**
     * Set once in onCreate from the FEATURE_CAMERA_FLASH system feature. When false, the flash
     * button only shows a toast.
     */
    boolean hasCameraFlash = false;
    private static final int CAMERA_REQUEST = 123;
    /**
     * Starts at 1, but onCreate overwrites it with the bar's initial 60 before any control can
     * act.
     */
    int freq = 1;
    Button buttonTen,buttonFive,buttonOne;
    /**
     * Amount that plusClick and minusClick add or subtract. The three step buttons set it to 1, 5
     * or 10.
     */
    int step = 1;
    HelperClass helperClass;

    /**
     * Each interstitial stays null until its load callback delivers an ad, and is set back to null
     * if loading fails.
     */
    private InterstitialAd mInterstitialAdlow;
    private InterstitialAd mInterstitialAdmedium;
    private InterstitialAd mInterstitialAdhigh;
    /**
     * Null before the first blinkFlash. Each blinkFlash call cancels and replaces it, so
     * cancelling this field stops the current strobe.
     */
    CountDownTimer countDownTimer;
    AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        buttonTen = findViewById(R.id.buttonTen);
        buttonFive = findViewById(R.id.buttonfive);
        buttonOne = findViewById(R.id.buttonOne);
        seekBar = findViewById(R.id.seekBar);
        rateField = findViewById(R.id.textView1);
        // setMin exists only from API 26, so on older releases the bar spans 0..5000 and can
        // report 0, which blinkFlash guards against.
        seekBar.setMax(5000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBar.setMin(1);
        }
        // The seek bar listener is attached further down, so this setProgress fires no callback
        // and the text field stays as the layout left it. freq is therefore copied by hand.
        seekBar.setProgress(60);
        freq = seekBar.getProgress();

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        hasCameraFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        saveBtn = findViewById(R.id.saveBtn);
        btnFlashLighting = findViewById(R.id.btnFlashLight);
        btnFlashLighting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the strobe. Switching on reads the bar's current value and not freq, so
                // the strobe starts from what the bar shows.
                if (hasCameraFlash) {
                    if (flashOn) {
                        btnFlashLighting.setImageResource(R.drawable.light_off);
                        flashOn = false;
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    } else {
                        flashOn = true;
                        freq = seekBar.getProgress();
                        btnFlashLighting.setImageResource(R.drawable.light_on);
                        blinkFlash(freq);
                    }
                } else {
                    Toast.makeText(MainActivity.this, "No flash available on your device", Toast.LENGTH_SHORT).show();
                }
            }
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Fires for programmatic setProgress calls as well as drags, whenever the value
                // actually changes. plusClick, minusClick and the text watcher all land here, and
                // the field is rewritten with the bar's clamped value.
                freq = i;
                // Writing the text re-enters the TextWatcher below. That nested pass parses the
                // same number and sets the same progress, and it stops there because an unchanged
                // progress raises no new callback.
                rateField.setText("" + i);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The strobe restarts only once the finger lifts, so a drag does not create a
                // timer for every value it passes through.
                if (flashOn) {
                    blinkFlash(freq);
                }
            }
        });

        rateField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // All three callbacks cancel, so the strobe stays stopped while the text is being
                // edited. A restart happens only at the end of afterTextChanged.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // An empty field leaves freq and the bar at their last values, but the timer
                // cancelled above stays stopped until a number is entered.
                if (!rateField.getText().toString().equals("")) {
                    int i;
                    try {
                        // Any text that parseInt rejects, such as a lone minus sign, also takes
                        // the catch path.
                        i = Integer.parseInt(rateField.getText().toString());
                    } catch (NumberFormatException e) {
                        // Too many digits for an int: clamped below like any value over 5000.
                        i = Integer.MAX_VALUE;
                    }
                    // The bar clamps out-of-range values itself and, through onProgressChanged,
                    // rewrites the field before the checks below run. For example, typing 9999
                    // leaves the field showing 5000 at this point.
                    seekBar.setProgress(i);
                    freq = i;
                    // Read after setProgress so the cursor goes to the end of the text as
                    // rewritten, not as typed.
                    int length = rateField.getText().length();
                    rateField.setSelection(length);
                    // freq still holds the raw i here. These two checks pull it back into range
                    // and tell the user.
                    if (i > 5000) {
                        freq = 5000;
                        seekBar.setProgress(5000);
                        Toast.makeText(MainActivity.this, "Value should not be greater then 5000", Toast.LENGTH_SHORT).show();
                    }
                    // Below API 26 the bar accepts 0, so a typed 0 reaches the bar first and is
                    // raised to 1 here.
                    if (i < 1) {
                        freq = 1;
                        seekBar.setProgress(1);
                        Toast.makeText(MainActivity.this, "Value should not less then 1", Toast.LENGTH_SHORT).show();
                    }
                    // Restarts with the clamped freq. blinkFlash cancels any timer that the nested
                    // watcher pass may already have started.
                    if (flashOn) {
                        blinkFlash(freq);
                    }
                    Log.d("ddddddd", "intt " + i);
                }
            }
        });

        AdView adView1 = new AdView(MainActivity.this);
        adView1.setAdSize(AdSize.LARGE_BANNER);
        adView1.setAdUnitId(getResources().getString(R.string.banner_id));
        mAdView = findViewById(R.id.adView);
        // One request object is reused for the banner and for all three interstitial loads.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        helperClass = new HelperClass(MainActivity.this);

        // The loads complete asynchronously, so a back press before a callback arrives finds the
        // field still null and shows no ad.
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
     * Replaces any running timer with a one-minute CountDownTimer whose tick interval is one
     * period of the requested rate. Each tick switches the torch on and straight back off, so a
     * flash lasts only as long as the two torch calls take.
     */
    private void blinkFlash(int frequency) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        Log.d("wwwwwwwww", frequency + "");
        final CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);

        // Each run lasts one minute. onFinish then clears flashOn, so the next tap starts a new
        // run instead of switching off.
        int totalDuration = 60000; // 60 seconds
        // frequency is flashes per minute; the seek bar can report 0 where setMin is unavailable
        int millis = 60000 / Math.max(frequency, 1);
        // For example, 60 per minute gives 60000 / 60 = 1000 ms between ticks and 5000 gives 12
        // ms. A rate of 7 gives 8571 ms through integer division, so the actual rate can come out
        // slightly above the request.
        countDownTimer = new CountDownTimer(totalDuration, millis) {

            public void onTick(long time) {
                try {
                    // Pulses the torch of the first camera that the system lists.
                    String camId = cameraManager.getCameraIdList()[0];
                    // setTorchMode exists only from API 23, so on older releases the timer runs
                    // but nothing flashes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        cameraManager.setTorchMode(camId, true);
                        cameraManager.setTorchMode(camId, false);
                    }
                } catch (CameraAccessException e) {
                }
            }

            // Leaves the torch and the button off when a run ends. A CameraAccessException is
            // ignored here, as in onTick.
            public void onFinish() {
                flashOn = false;
                btnFlashLighting.setImageResource(R.drawable.light_off);
                try {
                    String camId = cameraManager.getCameraIdList()[0];
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        cameraManager.setTorchMode(camId, false);
                    }
                } catch (CameraAccessException e) {
                }
            }

        }.start();

    }


    /**
     * The text is changed first, from freq, so a cleared field steps from the last rate. The
     * watcher then clamps the value and may restart the flash. freq is read back from the bar so
     * it matches the clamped value. With freq 3 and a step of 5, the text becomes -2 and the bar
     * settles at its minimum.
     */
    public void minusClick(View view) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (freq == 1) {
            Toast.makeText(this, "Value should be greater then 1", Toast.LENGTH_SHORT).show();
        } else {
            rateField.setText(String.valueOf(freq - step));
            // By now the watcher has already clamped the value and may have restarted the strobe.
            seekBar.setProgress(Integer.parseInt(rateField.getText().toString()));
            freq = seekBar.getProgress();
            Log.d("frequencyyy", "" + freq);
            if (flashOn) {
                blinkFlash(freq);
            }
        }
    }


    /**
     * Works like minusClick but upward. With freq 4995 and a step of 10 the text becomes 5005. The
     * watcher shows a toast and sets the bar to 5000, and freq ends at 5000.
     */
    public void plusClick(View view) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Only an exact 5000 is refused here. Larger sums are clamped by the watcher and the bar.
        if (freq == 5000) {
            Toast.makeText(this, "Value should not be greater then 5000", Toast.LENGTH_SHORT).show();
        } else {
            rateField.setText(String.valueOf(freq + step));
            seekBar.setProgress(Integer.parseInt(rateField.getText().toString()));
            freq = seekBar.getProgress();
            Log.d("frequencyyy", "" + freq);

            // blinkFlash cancels the timer the watcher may have started, so only one strobe runs.
            if (flashOn) {
                blinkFlash(freq);
            }
        }
    }


    @Override
    protected void onResume() {
        // onPause cancelled the timer, so on return the flag and icon are reset to off to match
        // it. The user must tap the flash button again to restart.
        flashOn = false;
        btnFlashLighting.setImageResource(R.drawable.light_off);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops the strobe whenever the screen leaves the foreground, for example when another
        // activity covers it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Highlights the chosen step button with colortext and resets the other two to white. Only
     * step changes, so the rate and the strobe are untouched until the next plus or minus.
     */
    public void btnOne_click(View view) {
        buttonOne.setTextColor(getResources().getColor(R.color.colortext));
        buttonFive.setTextColor(getResources().getColor(R.color.colorwhite));
        buttonTen.setTextColor(getResources().getColor(R.color.colorwhite));
        step = 1;
    }

    public void btnFive_Click(View view) {
        buttonOne.setTextColor(getResources().getColor(R.color.colorwhite));
        buttonFive.setTextColor(getResources().getColor(R.color.colortext));
        buttonTen.setTextColor(getResources().getColor(R.color.colorwhite));
        step = 5;
    }

    public void btnTen_Click(View view) {
        buttonOne.setTextColor(getResources().getColor(R.color.colorwhite));
        buttonFive.setTextColor(getResources().getColor(R.color.colorwhite));
        buttonTen.setTextColor(getResources().getColor(R.color.colortext));
        step = 10;
    }

    /**
     * Stops the strobe and shows at most one interstitial, preferring high, then medium, then low.
     * finish is called right after show, without waiting for the ad to close.
     */
    public void backClick(View view) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mInterstitialAdhigh != null) {
            mInterstitialAdhigh.show(MainActivity.this);
        } else if (mInterstitialAdmedium != null) {
            mInterstitialAdmedium.show(MainActivity.this);
        } else if (mInterstitialAdlow != null) {
            mInterstitialAdlow.show(MainActivity.this);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Uses the same ad choice as backClick, followed by the default back handling.
        if (mInterstitialAdhigh != null) {
            mInterstitialAdhigh.show(MainActivity.this);
        } else if (mInterstitialAdmedium != null) {
            mInterstitialAdmedium.show(MainActivity.this);
        } else if (mInterstitialAdlow != null) {
            mInterstitialAdlow.show(MainActivity.this);
        }
        super.onBackPressed();
    }


    /**
     * Stops the strobe and resets the flag and icon, so the screen comes back idle. The field
     * text, not freq, is passed as the RPM extra, so an empty field passes an empty string.
     */
    public void caveClick(View view) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        flashOn = false;
        btnFlashLighting.setImageResource(R.drawable.light_off);
        Intent intent = new Intent(MainActivity.this, RPMAddActivity.class);
        intent.putExtra("RPM", rateField.getText().toString());
        startActivity(intent);
    }


    /**
     * The listener only logs the banner's load, failure, open, click and close events, and changes
     * no state.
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

}
