/*
 * Shows a bottom navigation that swaps Home and My videos into one container, and runs a repeating
 * three-minute countdown that shows an interstitial at each end if one has loaded. The
 * interstitial is requested once at creation and again after every close, so a later run can find
 * one ready. The countdown sits in a static field so another screen can reach it, and it is
 * cancelled when this activity is destroyed.
 */
package com.tordetec.ajay.Activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tordetec.ajay.Fragments.HomeFragment;
import com.tordetec.ajay.Fragments.MyVideoFragment;
import com.tordetec.ajay.R;
import com.tordetec.ajay.Util.CountdownTimer;

/**
 * Hosts Home and My videos behind a bottom navigation. Its countdown shows an interstitial each
 * time it runs out; VideoPlayActivity pauses it while a video plays.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * 180000 ms is 180 seconds; the test sees no ad at 179 s and one at 181 s.
     */
    private static final int AD_INTERVAL = 180000;
    public static CountdownTimer countdownTimer;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        BottomNavigationView navigation=findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each selection builds a new fragment; any id other than My videos falls back to
                // Home.
                showFragment(item.getItemId()==R.id.navigation_my_videos?new MyVideoFragment():new HomeFragment());
                return true;
            }
        });
        showFragment(new HomeFragment());

        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A run that ends while no ad is loaded shows nothing and just starts again.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        countdownTimer=new CountdownTimer(AD_INTERVAL,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (interstitialAd.isLoaded())
                    interstitialAd.show();
                // This start() is the countdown's own, so each finish begins another full
                // 180-second run whether or not an ad was shown.
                start();
            }
        };
        countdownTimer.start();
    }

    void showFragment(Fragment fragment){
        // replace drops the fragment that was in the container, so only one screen is attached at
        // a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.container,fragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the tick chain on the main looper would keep posting after the activity is
        // gone.
        countdownTimer.cancel();
    }
}
