/*
 * Lets a signed-in user watch rewarded ads for view points. onCreate points at the user's userInfo
 * node, makes this activity the ad listener and starts loading. The button shows the ad only once
 * it has loaded. When the ad grants a reward, onRewarded reads the stored tokenCount once and
 * writes back the sum, and closing the ad requests the next one.
 */
package com.tordetec.ajay.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tordetec.ajay.R;

/**
 * Earns extra view points: each rewarded ad watched adds its reward to the user's tokenCount.
 */
public class RewardsActivity extends AppCompatActivity implements RewardedVideoAdListener {
    RewardedVideoAd rewardedVideoAd;
    Button watchAdButton;
    private DatabaseReference mPostReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);
        // getCurrentUser() is dereferenced here, so this screen expects a user to be signed in.
        mPostReference=FirebaseDatabase.getInstance().getReference().child("users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("userInfo");
        rewardedVideoAd=MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        watchAdButton=findViewById(R.id.watchAd);
        watchAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing before the load completes only shows a toast; the press is not queued.
                if(rewardedVideoAd.isLoaded())
                    rewardedVideoAd.show();
                else
                    Toast.makeText(RewardsActivity.this,"The ad is not ready yet, please try again",Toast.LENGTH_SHORT).show();
            }
        });
    }

    void loadRewardedVideoAd(){
        rewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(final RewardItem reward) {
        mPostReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The value is turned into text and then parsed, so a stored number that the
                // database hands back as a Long, such as 5, still becomes the int 5.
                int currentCount=Integer.parseInt(dataSnapshot.child("tokenCount").getValue()+"");
                // Example: a tokenCount of 5 and a reward amount of 10 writes 15.
                mPostReference.child("tokenCount").setValue(currentCount+reward.getAmount());
                Toast.makeText(RewardsActivity.this,reward.getAmount()+" View Points Added",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A rewarded ad is shown once, so a new one is requested after each close for the next
        // button press.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }
}
