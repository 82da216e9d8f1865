package oblebex.frequency.rpm.meter.strobe.strobelight;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import oblebex.frequency.rpm.meter.strobe.strobelight.Classes.HelperClass;

/**
 * Screen that switches the camera torch on and off, shows a banner, and shows at most one
 * interstitial ad when the user leaves.
 */
public class TorchScreen extends AppCompatActivity {

    /**
     * Tracks whether the torch is on. Each tap in onOffClick flips it.
     */
    boolean torchOn = false;
    HelperClass helperClass;
    ImageView imgOnOff;
    AdView mAdView;
    private InterstitialAd mInterstitialAdhigh, mInterstitialAdmedium, mInterstitialAdlow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_torch_screen);

        imgOnOff = findViewById(R.id.imgOnOff);
        imgOnOff.setBackgroundResource(R.drawable.torch_off);

        AdView adView = new AdView(TorchScreen.this);
        adView.setAdSize(AdSize.LARGE_BANNER);
        adView.setAdUnitId(getResources().getString(R.string.banner_id));
        mAdView =findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


        helperClass = new HelperClass(TorchScreen.this);

        // The three interstitials load in parallel from the same request. Each callback fills only
        // its own field, and a failed load leaves that field null so the back handlers skip it.
        InterstitialAd.load(this,getResources().getString(R.string.interstitialIDhigh), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The reference stays null until an ad is loaded.
                mInterstitialAdhigh = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAdhigh = null;
            }
        });

        InterstitialAd.load(this,getResources().getString(R.string.interstitialIDmediam), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The reference stays null until an ad is loaded.
                mInterstitialAdmedium = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAdmedium = null;
            }
        });

        InterstitialAd.load(this,getResources().getString(R.string.interstitialIDlow), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The reference stays null until an ad is loaded.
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
     * Only logs banner lifecycle events. The banner keeps loading whether or not this listener is
     * attached.
     */
    public void bannerAdInfo() {

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("wwwwwwwwww ", " onAdLoaded  ");

            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.d("wwwwwwwwww ", " onAdLoaded  " + adError);
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                Log.d("wwwwwwwwww ", "  onAdOpened ");
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                Log.d("wwwwwwwwww ", "  onAdClicked ");
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                Log.d("wwwwwwwwww ", " onAdClosed  ");
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Tries the ads in order: high, then medium, then low. Only the first loaded one is shown,
        // and none if all three are null. Back navigation continues either way.
        if (mInterstitialAdhigh != null) {
            mInterstitialAdhigh.show(TorchScreen.this);
        }
        else if(mInterstitialAdmedium!=null){
            mInterstitialAdmedium.show(TorchScreen.this);

        }
        else if(mInterstitialAdlow!=null){
            mInterstitialAdlow.show(TorchScreen.this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The torch goes off with the screen, however the screen is left.
        if (torchOn) {
            onOffClick(imgOnOff);
        }
        super.onDestroy();
    }
    /**
     * Picks the ad the same way as onBackPressed, then closes the screen with finish.
     */
    public void backClick(View view) {
        if (mInterstitialAdhigh != null) {
            mInterstitialAdhigh.show(TorchScreen.this);
        }
        else if(mInterstitialAdmedium!=null){
            mInterstitialAdmedium.show(TorchScreen.this);

        }
        else if(mInterstitialAdlow!=null){
            mInterstitialAdlow.show(TorchScreen.this);
        }
        finish();
    }
    /**
     * Uses the first camera id. setTorchMode exists only from API 23, so on older versions only
     * the icon and the flag change. After a CameraAccessException the icon and flag stay as they
     * were.
     */
    public void onOffClick(View view) {
        CameraManager camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        if (torchOn){
            try {
                String cameraId = camManager.getCameraIdList()[0];
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    camManager.setTorchMode(cameraId, false);
                }
                imgOnOff.setBackgroundResource(R.drawable.torch_off);
                torchOn = false;
            } catch (CameraAccessException e) {
            }
        }else{
            try {
                // Usually back camera is at 0 position.
                String cameraId = camManager.getCameraIdList()[0];
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    camManager.setTorchMode(cameraId, true);
                }
                imgOnOff.setBackgroundResource(R.drawable.torch_on);
                torchOn = true;
            } catch (CameraAccessException e) {
            }
        }
    }


    }
