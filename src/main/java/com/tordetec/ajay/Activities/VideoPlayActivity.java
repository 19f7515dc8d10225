/*
 * Plays shared videos one at a time in a YouTube player and gives the viewer a view point after a
 * minute of playback or when the video ends. A CountdownTimer handles the award: it starts on
 * first play, pauses on pause or buffering, and on finish moves one token from the video's owner
 * to the viewer and adds one to the video's view count in Firebase Realtime Database. Skipping,
 * reporting spam or reaching the end starts a search for another video. loadLatestVideo finds the
 * highest slot under allVideos, then pickRandomVideo and loadVideoAt probe random slots until one
 * is accepted or traversePos passes maxTraversePos. currentVideoId and ownerUserId hold the video
 * being watched, and every award, report and title lookup reads them.
 */
package com.tordetec.ajay.Activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.api.client.util.Base64;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tordetec.ajay.R;
import com.tordetec.ajay.Util.CountdownTimer;

import java.util.Random;

/**
 * Serves as its own YouTube initialization listener and player state listener, so the player
 * callbacks below arrive on this instance.
 */
public class VideoPlayActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener
     {

    /**
     * Passed to the recovery error dialog so onActivityResult can recognise its return and retry
     * player initialization.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    /**
     * Sixty seconds of playback, in milliseconds, are needed before the timer awards a view point.
     * The timer ticks once per 1000 ms.
     */
    private static final int PLAYBACK_TIME = 60000;
    TextView videoNameView,spamView,remainingTimeView,openYoutubeView,skipView,nextView;
    private DatabaseReference mPostReference;
    FirebaseUser currentUser;
    private YouTubePlayerView youTubeView;
    YouTubePlayer youTubePlayer;
    String ownerUserId;
    String currentVideoId;
    CountdownTimer viewTimer;
    ProgressDialog progressDialog;
    /**
     * True until the first onPlaying of the current video and set back to true whenever
     * loadVideoAt accepts a new one. It decides whether the timer starts fresh or resumes.
     */
    boolean timerPending=true;
    /**
     * Upper bound on steps in one search. pickRandomVideo and loadVideoAt each add one step.
     * Starting from 1, loadVideoAt queries at 3, 5, …, 149 and gives up at 151, so at most 74
     * slots are examined.
     */
    final int maxTraversePos=150;
    int traversePos=0;
    String skipMessage="Are you sure you want to skip this video? View Point will not be added if view duration is less then 60 seconds for this video.";
    String closeMessage="Are you sure you want to close this window? View Point will not be added if view duration is less then 60 seconds for this video.";
    AdView adView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_play);
        // Pauses the home screen's shared countdown while a video is on screen. onDestroy resumes
        // it, so these two calls must stay paired.
        HomeActivity.countdownTimer.pause();
        // Mobile Ads is initialized with an application id decoded at runtime, before the banner
        // below requests its first ad.
        MobileAds.initialize(this,new String(Base64.decodeBase64("Y2EtYXBwLXB1Yi00NzI4NTcxMTIzNTg0NjEzfjE1MzIzNTM5NjI=")));
        adView=findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // When the ad is closed or fails to load, a new request is built and loaded, so the banner
        // keeps trying to show something.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }

            @Override
            public void onAdLeftApplication() {
            }
        });

        currentUser= FirebaseAuth.getInstance().getCurrentUser();
        youTubeView = findViewById(R.id.youtube_view);
        videoNameView=findViewById(R.id.videoName);
        spamView=findViewById(R.id.spam);
        remainingTimeView=findViewById(R.id.rm_time);
        openYoutubeView=findViewById(R.id.open_youtube);
        skipView=findViewById(R.id.skip);
        nextView=findViewById(R.id.next);
        // Player setup runs asynchronously and reports back through onInitializationSuccess or
        // onInitializationFailure on this activity.
        youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
        Intent intent= getIntent();
        // The launching screen supplies the first video and its owner. Both are replaced each time
        // loadVideoAt accepts another video.
        currentVideoId=intent.getStringExtra("videoId");
        ownerUserId=intent.getStringExtra("userId");
        progressDialog=new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        // The database root is fetched only when someone is signed in. Every query method below
        // dereferences mPostReference.
        if (currentUser!=null)
            mPostReference= FirebaseDatabase.getInstance().getReference();
        // Shows the whole seconds left, so 45000 ms remaining displays as "45S". onFinish performs
        // the same award that onVideoEnded does.
        viewTimer=new CountdownTimer(PLAYBACK_TIME,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingTimeView.setText((millisUntilFinished/1000) +"S");
            }

            @Override
            public void onFinish() {
                // Each of these three calls is its own read-then-write against a different node:
                // the owner's tokens, the viewer's tokens and the video's view count.
                deductToken();
                addToken();
                incrementViewCount();
                remainingTimeView.setText("1 View Point Added");
            }
        };
        // Fills in the title of the video passed in the intent.
        loadVideoTitle();

        openYoutubeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInYouTube(currentVideoId);
            }
        });

        // The progress dialog stays up until reportSpam's callback has written the new spam count.
        spamView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Reporting spam, please wait...");
                progressDialog.show();
                reportSpam();
            }
        });

        // Skip and next both ask for the same confirmation before leaving a video whose minute has
        // not run out.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSkipDialog(skipMessage);
            }
        });

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSkipDialog(skipMessage);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    /**
     * The YouTubePlayerView in the layout is itself the player provider, so initialization can be
     * retried on it directly.
     */
    private YouTubePlayer.Provider getYouTubePlayerProvider() {
        return findViewById(R.id.youtube_view);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its own state. Only a fresh one gets the video, the style and
        // the listeners.
        if (!wasRestored) {
            youTubePlayer = player;
            player.loadVideo(currentVideoId);
            // The chromeless style shows no player controls.
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
            player.setPlayerStateChangeListener(this);

            // Playback events drive viewTimer. Playing starts the timer on the first play after a
            // load and resumes it afterwards, pause and buffering hold it, and stop cancels it.
            // Seeking leaves it untouched.
            player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                @Override
                public void onPlaying() {
                    if (timerPending) {
                        viewTimer.start();
                        timerPending=false;
                    }
                    else
                        viewTimer.resume();

                }

                @Override
                public void onPaused() {
                    viewTimer.pause();

                }

                @Override
                public void onStopped() {
                    viewTimer.cancel();
                }

                @Override
                public void onBuffering(boolean b) {
                    viewTimer.pause();
                }

                @Override
                public void onSeekTo(int i) {

                }
            });
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // A recoverable error shows the library's dialog, whose result comes back to
        // onActivityResult with RECOVERY_DIALOG_REQUEST.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            // The error_player string is used as a format pattern, with the failure reason
            // inserted into it.
            String error = String.format(getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onLoading() {

    }

    @Override
    public void onLoaded(String s) {


    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onVideoStarted() {

    }

    /**
     * Reaching the end awards the view point whatever the elapsed time. The screen then looks for
     * the next video and cancels the timer, so it stops counting for the finished one.
     */
    @Override
    public void onVideoEnded() {
        progressDialog.setMessage("Finding next video, please wait...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
            deductToken();
            addToken();
            incrementViewCount();
            remainingTimeView.setText("1 View Point Added");
        loadLatestVideo();
        viewTimer.cancel();
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {

    }



    /**
     * Starts a search: reads the last slot under allVideos, treats its key as the slot count, and
     * hands that count to pickRandomVideo.
     */
    void loadLatestVideo()
    {
        // each search for a next video gets its own maxTraversePos steps
        traversePos=1;
        Log.d("traversePos",""+traversePos);
        if (traversePos>maxTraversePos)
            showNoVideosDialog();

        else {
            // limitToLast(1) on key order returns the last child. Firebase sorts integer-like keys
            // numerically, so slot 40 comes after slot 9.
            mPostReference.child("allVideos").limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String maxVideos = "";
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        maxVideos = ds.getKey()+"";
                    }
                     // An empty key means allVideos has no children. The dialog then closes the
                     // screen.
                     if (maxVideos.trim().length()!=0)
                         pickRandomVideo(maxVideos);
                     else
                         showNoVideosDialog();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    showNoVideosDialog();
                }
            });
        }

    }

    /**
     * Picks a slot from 1 to maxVideos. With maxVideos "40", nextInt(40) gives 0–39, and adding 1
     * gives slots 1–40. maxVideos must parse as an integer.
     */
    void pickRandomVideo(final String maxVideos)
    {
        traversePos++;
        Log.d("traversePos",""+traversePos);
        if (traversePos>maxTraversePos)
            showNoVideosDialog();
        else {
            Random r = new Random();
            int pos = r.nextInt(Integer.parseInt(maxVideos)) + 1;
            loadVideoAt(pos, maxVideos);
        }

    }


    /**
     * Checks one candidate slot through a chain of single reads: slot contents, then the viewer's
     * videos list, then the owner's tokens, then the video's spam count. Any rejection loops back
     * to pickRandomVideo.
     */
    void loadVideoAt(final int pos, final String maxVideos)
    {
        traversePos++;
        Log.d("traversePos",""+traversePos);
        if (traversePos>maxTraversePos)
        {
            // Any exception from dismissing the progress dialog or showing the no-videos dialog is
            // swallowed.
            try
            {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                showNoVideosDialog();
            }
            catch (Exception e)
            {

            }

        }
        else
        {
            // Fetches the database root again before each candidate is queried.
            mPostReference= FirebaseDatabase.getInstance().getReference();
            mPostReference.child("allVideos").child(pos+"").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A slot without a videoId child is skipped and another slot is drawn.
                    if (dataSnapshot.hasChild("videoId")) {
                        final String videoId = dataSnapshot.child("videoId").getValue() + "";
                        final String userId = dataSnapshot.child("userId").getValue() + "";
                        // A candidate whose videoId is a key under the viewer's own videos node is
                        // rejected.
                        mPostReference.child("users").child(currentUser.getUid()).child("videos").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                boolean found = false;
                                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                    String vId = ds.getKey() + "";
                                    if (vId.equals(videoId)) {
                                        found = true;
                                        break;
                                    }
                                }

                                if (!found) {
                                    mPostReference.child("users").child(userId).child("userInfo").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            // The owner must still hold at least one token,
                                            // because every completed view deducts one from them.
                                            int tokenCount = Integer.parseInt(dataSnapshot.child("tokenCount").getValue() + "");
                                            if (tokenCount>0) {
                                                mPostReference.child("users").child(userId).child("videos").child(videoId).addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot dataSnapshot) {

                                                        // A video is rejected only above 20 reports. A count
                                                        // of exactly 20 still plays, and a video with no
                                                        // spamCount child is accepted.
                                                        if (dataSnapshot.hasChild("spamCount")) {
                                                            int count = Integer.parseInt(dataSnapshot.child("spamCount").getValue() + "");
                                                            if (count > 20)
                                                                pickRandomVideo(maxVideos);
                                                            else {
                                                                // Accepting a video means dismissing the progress
                                                                // dialog, switching the shared owner and video ids,
                                                                // and loading the video. timerPending is reset so
                                                                // the next onPlaying starts a full 60-second count,
                                                                // and the title is refreshed.
                                                                progressDialog.dismiss();
                                                                ownerUserId = userId;
                                                                currentVideoId = videoId;
                                                                youTubePlayer.loadVideo(currentVideoId);
                                                                timerPending = true;
                                                                loadVideoTitle();
                                                            }

                                                        } else {
                                                            // Same acceptance steps as above, for a video that
                                                            // has never been reported.
                                                            progressDialog.dismiss();
                                                            ownerUserId = userId;
                                                            currentVideoId = videoId;
                                                            youTubePlayer.loadVideo(currentVideoId);
                                                            timerPending = true;
                                                            loadVideoTitle();
                                                        }


                                                    }

                                                    @Override
                                                    public void onCancelled(DatabaseError databaseError) {
                                                        showNoVideosDialog();
                                                    }
                                                });

                                            }
                                            else
                                                pickRandomVideo(maxVideos);
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                            showNoVideosDialog();
                                        }
                                    });
                                } else
                                    pickRandomVideo(maxVideos);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                showNoVideosDialog();
                            }
                        });
                    } else
                        pickRandomVideo(maxVideos);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    showNoVideosDialog();
                }
            });
        }

    }



    /**
     * Finds the title in two reads. binding maps the video id to its slot number, and the slot
     * under allVideos holds the title. If either read is cancelled, the previous title stays on
     * screen.
     */
    void loadVideoTitle()
    {
        mPostReference.child("binding").child(currentVideoId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String slot=dataSnapshot.getValue()+"";
                mPostReference.child("allVideos").child(slot).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        videoNameView.setText(dataSnapshot.child("title").getValue()+"");
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }





    /**
     * Ends every failed search. The progress dialog is dismissed first so it does not cover this
     * dialog, and OK closes the screen.
     */
    void showNoVideosDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Currently no videos are available to watch. Please try again after sometime");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });

        AlertDialog alertDialog = builder.create();
        progressDialog.dismiss();
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
            // Cancels the timer so it cannot award a point after the screen is gone.
            viewTimer.cancel();
        HomeActivity.countdownTimer.resume();

    }

    /**
     * Reads the current viewCount of the owner's video and writes it back plus one, so 7 becomes
     * 8. The value must parse as an integer.
     */
    void incrementViewCount()
    {
        mPostReference.child("users").child(ownerUserId).child("videos").child(currentVideoId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                int viewCount=Integer.parseInt(dataSnapshot.child("viewCount").getValue()+"");
                viewCount=viewCount+1;
                mPostReference.child("users").child(ownerUserId).child("videos").child(currentVideoId).child("viewCount").setValue(viewCount);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reads the viewer's tokenCount and writes it back plus one, so 3 becomes 4.
     */
    void addToken()
    {
        mPostReference.child("users").child(currentUser.getUid()).child("userInfo").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                int currentCount=Integer.parseInt(dataSnapshot.child("tokenCount").getValue()+"");
                currentCount=currentCount+1;
                mPostReference.child("users").child(currentUser.getUid()).child("userInfo").child("tokenCount").setValue(currentCount);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reads the owner's tokenCount and writes it back minus one. Going from 1 to 0 makes
     * loadVideoAt reject that owner's videos from then on.
     */
    void deductToken()
    {

        mPostReference.child("users").child(ownerUserId).child("userInfo").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                int currentCount=Integer.parseInt(dataSnapshot.child("tokenCount").getValue()+"");
                currentCount=currentCount-1;
                mPostReference.child("users").child(ownerUserId).child("userInfo").child("tokenCount").setValue(currentCount);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * A missing spamCount counts as 0, so the first report writes 1. After writing, the screen
     * moves straight on to another video.
     */
    void reportSpam()
    {
        mPostReference.child("users").child(ownerUserId).child("videos").child(currentVideoId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                int spamCount=0;
                if (dataSnapshot.hasChild("spamCount"))
                    spamCount=Integer.parseInt(dataSnapshot.child("spamCount").getValue()+"");

                spamCount=spamCount+1;
                mPostReference.child("users").child(ownerUserId).child("videos").child(currentVideoId).child("spamCount").setValue(spamCount);
                // The progress dialog is dismissed and then shown again so it displays the
                // searching message while loadLatestVideo runs.
                progressDialog.dismiss();
                loadLatestVideo();
                progressDialog.setMessage("Searching another video, be patient...");
                progressDialog.show();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }





    /**
     * Asks before leaving the current video. OK starts a new search with the progress dialog up,
     * and Cancel keeps the current video playing with its timer state untouched.
     */
    void showSkipDialog(String message)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                loadLatestVideo();
                progressDialog.setMessage("Searching another video, be patient...");
                progressDialog.show();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog=builder.create();
        // The progress dialog is dismissed before the alert is shown so it never sits over the
        // alert.
        progressDialog.dismiss();
        alertDialog.show();
    }

    /**
     * Asks before closing. OK finishes the activity, which leads to onDestroy cancelling the timer
     * and resuming the home countdown.
     */
    void showCloseDialog(String message)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog=builder.create();
        progressDialog.dismiss();
        alertDialog.show();
    }

    /**
     * Tries the YouTube app through its vnd.youtube scheme first. If no activity handles that
     * intent, it opens the watch URL instead, which a browser can handle.
     */
    void openInYouTube(String videoId)
    {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + videoId));
        try {
            startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            startActivity(webIntent);
        }
    }

    /**
     * Back does not close the screen directly. It shows the close confirmation, which warns that
     * the view point may be lost.
     */
    @Override
    public void onBackPressed() {
        showCloseDialog(closeMessage);
    }

}
