/*
 * Lists saved RPM records in a single-column list, narrows them by name as the user types, and
 * shows a banner ad. It also loads three interstitial ads in parallel when the screen is created.
 * Their load callbacks fill the three interstitial fields at some later time. Leaving by the back
 * key or by backClick then shows the first ad that has arrived, checking high, medium and low in
 * that order. The list data comes from DummyDatabase and is shown through PreviousCheckAdapter.
 */
package oblebex.frequency.rpm.meter.strobe.strobelight;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import oblebex.frequency.rpm.meter.strobe.strobelight.Classes.DummyDatabase;
import oblebex.frequency.rpm.meter.strobe.strobelight.Classes.ModalDummy;
import oblebex.frequency.rpm.meter.strobe.strobelight.Classes.PreviousCheckAdapter;

import java.util.List;

public class RPMListActivity extends AppCompatActivity {
    AdView mAdView;
    EditText inputSearch;
    public RecyclerView recyclerView;
    LinearLayout noRecordFound;
    /**
     * Each field stays null until its own load callback delivers an ad, and goes back to null if
     * that load fails. Only the back handlers read these fields.
     */
    private InterstitialAd mInterstitialAdhigh;
    private InterstitialAd mInterstitialAdmedium;
    private InterstitialAd mInterstitialAdlow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r_p_m_list);

        AdView adView = new AdView(RPMListActivity.this);
        adView.setAdSize(AdSize.LARGE_BANNER);
        adView.setAdUnitId(getResources().getString(R.string.banner_id));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // This one AdRequest is used for the banner and again for all three interstitial loads
        // further down.
        mAdView.loadAd(adRequest);
        bannerAdInfo();
        
        inputSearch=findViewById(R.id.inputSearch);
        recyclerView = findViewById(R.id.recyclerView_preiousProduct);
        noRecordFound = findViewById(R.id.noworecod);

        // A span count of 1 makes the grid behave as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(RPMListActivity.this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);

        // Declared final so the TextWatcher below can query the same database on every edit.
        final DummyDatabase myDb = new DummyDatabase(getApplicationContext());
        List<ModalDummy> simpleList = myDb.getAllRecords();
        // The choice between the "no record" view and the list is made once, from the full list
        // loaded here. For example, an empty database shows only the "no record" view.
        if (simpleList.size() > 0) {
            noRecordFound.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noRecordFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        PreviousCheckAdapter mAdapter = new PreviousCheckAdapter(RPMListActivity.this, simpleList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();


        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit builds a fresh adapter instead of updating the old one. An empty box
                // restores every record. Any other text, for example "fan", shows only the result
                // of searchRecordsByName("fan").
                if (inputSearch.getText().toString().equals("")) {
                    List<ModalDummy> simpleList = myDb.getAllRecords();
                    PreviousCheckAdapter mAdapter = new PreviousCheckAdapter(RPMListActivity.this, simpleList);
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                } else {
                    List<ModalDummy> simpleList = myDb.searchRecordsByName(s.toString());
                    PreviousCheckAdapter mAdapter = new PreviousCheckAdapter(RPMListActivity.this, simpleList);
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });


        // The three loads run at the same time, and each callback writes only its own field. When
        // a load fails, its field stays null, so the back handlers fall through to the next tier.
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
    }
    @Override
    public void onBackPressed() {
        // At most one ad is shown: the first non-null one in the order high, medium, low. If none
        // has loaded, nothing is shown. super.onBackPressed runs right after show returns, so the
        // activity closes whether or not an ad appeared.
        if(mInterstitialAdhigh != null){
            mInterstitialAdhigh.show(RPMListActivity.this);
        }else {
            if (mInterstitialAdmedium != null) {
                mInterstitialAdmedium.show(RPMListActivity.this);
            }else {
                if (mInterstitialAdlow != null) {
                    mInterstitialAdlow.show(RPMListActivity.this);
                }
            }
        }
        super.onBackPressed();
    }
    /**
     * Uses the same high, medium, low fallback as onBackPressed, then closes the screen with
     * finish().
     */
    public void backClick(View view) {
        if(mInterstitialAdhigh != null){
            mInterstitialAdhigh.show(RPMListActivity.this);
        }else {
            if (mInterstitialAdmedium != null) {
                mInterstitialAdmedium.show(RPMListActivity.this);
            }else {
                if (mInterstitialAdlow != null) {
                    mInterstitialAdlow.show(RPMListActivity.this);
                }
            }
        }
        finish();
    }


    /**
     * The listener only writes log lines and changes no state. It is attached after loadAd has
     * already been called on the banner.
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
}
