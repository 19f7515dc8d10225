/*
 * Shows the signed-in user's email, token count and summed view count live from the database, and
 * finds another user's video for them to watch. Tapping the earn layout starts a chain of
 * single-value reads. loadLatestVideo takes the key of the last allVideos child as the entry
 * count, pickRandomVideo draws a key from 1 to that count, and checkVideo runs the checks for that
 * entry, calling pickRandomVideo again whenever one fails. traversePos is shared by all three and
 * bounds the whole search, and the progress dialog stays up until a video is launched or
 * showNoVideosDialog ends the search. loadUserInfo's listener is attached in onViewCreated and
 * removed in onDestroyView.
 */
package com.tordetec.ajay.Fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tordetec.ajay.Activities.RewardsActivity;
import com.tordetec.ajay.Activities.SignupActivity;
import com.tordetec.ajay.Activities.VideoPlayActivity;
import com.tordetec.ajay.R;

import java.util.Random;

public class HomeFragment extends Fragment {
    LinearLayout helpLayout,rewardsLayout,earnPointsLayout;
    ImageView infoIcon;
    TextView viewPointsText,totalViewsText,emailText,logoutText;
    FirebaseUser currentUser;
    private FirebaseAuth mAuth;
    private ValueEventListener mPostListener;
    private DatabaseReference mPostReference;
    /**
     * Root reference used by the video search; it is set on each earn tap and again by each
     * checkVideo call, so the nested reads all start from the database root.
     */
    DatabaseReference databaseRef;
    /**
     * Created in onViewCreated and shown for the length of a search; it is dismissed either just
     * before VideoPlayActivity starts or inside showNoVideosDialog.
     */
    ProgressDialog progressDialog;
    // upper bound on lookup steps before giving up on finding a video
    final int maxTraversals=150;
    /**
     * Steps taken in the current search, counted by loadLatestVideo, pickRandomVideo and
     * checkVideo, and reset to zero on each earn tap. Each retry costs two steps, one pick and one
     * check. The load takes step 1 and the nth check takes step 2n+1, so the 74th check is step
     * 149 and the next check, at 151, ends the search: at most 74 entries are examined.
     */
    int traversePos=0;
    /**
     * Rebuilt from zero on every user snapshot so repeated updates do not add onto the previous
     * sum.
     */
    int totalViews=0;

    /**
     * Shared exit for a failed or exhausted search: the progress dialog is closed first, so only
     * the alert with its OK button remains.
     */
    void showNoVideosDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Currently no videos are available to watch. Please try again after sometime");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog=builder.create();
        progressDialog.dismiss();
        alertDialog.show();
    }

    void loadLatestVideo() {
        // The initial lookup counts as the first step of the search.
        traversePos++;
        Log.d("traversePos",""+traversePos);
        if (traversePos>maxTraversals) {
            showNoVideosDialog();
        } else {
            // limitToLast(1) returns only the highest-ordered child, and its key is used as the
            // number of entries, which pickRandomVideo relies on to draw keys from 1 to that
            // value.
            databaseRef.child("allVideos").limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String count="";
                    // The loop leaves count holding the last key seen; with limitToLast(1) there
                    // is at most one.
                    for(DataSnapshot ds:dataSnapshot.getChildren()){
                        count=""+ds.getKey();
                    }
                    // An empty allVideos node leaves count empty, which ends the search before
                    // parseInt is reached.
                    if(count.trim().length()!=0){
                        pickRandomVideo(count);
                    }
                    else{
                        showNoVideosDialog();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    showNoVideosDialog();
                }
            });
        }
    }

    /**
     * Runs the checks for allVideos entry i in nested reads. The entry must have a videoId, the
     * video must not be among the current user's own videos, its owner must have a tokenCount
     * above zero, and the owner's copy must not have a spamCount above 20. The first failing check
     * draws another entry through pickRandomVideo with the same count, and passing all of them
     * starts VideoPlayActivity. A cancelled read at any level ends the search with
     * showNoVideosDialog.
     */
    void checkVideo(int i,String count){
        traversePos++;
        Log.d("traversePos",""+traversePos);
        if (traversePos>maxTraversals) {
            showNoVideosDialog();
        } else {
            // Resets databaseRef to the root so the child paths in the nested listeners below
            // resolve from the top of the database.
            databaseRef = FirebaseDatabase.getInstance().getReference();
            databaseRef.child("allVideos").child(i + "").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // An entry without a videoId, such as a key never filled or one removed from
                    // allVideos, is skipped by drawing again.
                    if (dataSnapshot.hasChild("videoId")) {
                        // Both values are read once here and captured as finals by the nested
                        // listeners below.
                        final String videoId = "" + dataSnapshot.child("videoId").getValue();
                        final String userId = "" + dataSnapshot.child("userId").getValue();
                        // users/<uid>/videos holds the videos this user added, keyed by video id,
                        // so a match here means the drawn video is the user's own.
                        databaseRef.child("users").child(currentUser.getUid()).child("videos").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                boolean matchFound = false;
                                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                    String vid = "" + ds.getKey();
                                    if (vid.equals(videoId)) {
                                        matchFound = true;
                                        break;
                                    }
                                }
                                if (!matchFound) {
                                    // The owner's tokenCount decides whether the video may still
                                    // be offered; parseInt needs a numeric value here.
                                    databaseRef.child("users").child(userId).child("userInfo").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            int tokens = Integer.parseInt("" + dataSnapshot.child("tokenCount").getValue());
                                            // A count of 0 or less sends the search back for
                                            // another draw.
                                            if (tokens > 0) {
                                                databaseRef.child("users").child(userId).child("videos").child(videoId).addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                                        // A missing spamCount counts as no reports, so the
                                                        // video plays; only a value above 20 skips it. For
                                                        // example, 21 draws again while 20 still plays.
                                                        if (dataSnapshot.hasChild("spamCount")) {
                                                            if (Integer.parseInt("" + dataSnapshot.child("spamCount").getValue()) > 20) {
                                                                pickRandomVideo(count);
                                                            } else {
                                                                // Ends the search: the progress dialog is closed and
                                                                // the player receives the video id and owner id as
                                                                // extras.
                                                                progressDialog.dismiss();
                                                                Intent i = new Intent(getContext(), VideoPlayActivity.class);
                                                                i.putExtra("videoId", videoId);
                                                                i.putExtra("userId", userId);
                                                                startActivity(i);
                                                            }
                                                        } else {
                                                            progressDialog.dismiss();
                                                            Intent i = new Intent(getContext(), VideoPlayActivity.class);
                                                            i.putExtra("videoId", videoId);
                                                            i.putExtra("userId", userId);
                                                            startActivity(i);
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelled(DatabaseError databaseError) {
                                                        showNoVideosDialog();
                                                    }
                                                });
                                            } else {
                                                pickRandomVideo(count);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                            showNoVideosDialog();
                                        }
                                    });
                                } else {
                                    // Reached when the drawn video is one the current user added;
                                    // it is skipped with another draw.
                                    pickRandomVideo(count);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                showNoVideosDialog();
                            }
                        });
                    } else {
                        // The same count is passed on, so the draw range stays the same after a
                        // skip.
                        pickRandomVideo(count);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    showNoVideosDialog();
                }
            });
        }
    }

    /**
     * Draws a key uniformly from 1 to count inclusive and checks it. count must parse as a
     * positive integer, because Random.nextInt throws for zero. For count "5", nextInt(5) yields 0
     * to 4, so videoToPlay is 1 to 5. Keys are drawn with replacement, so the same entry can be
     * checked more than once in one search.
     */
    void pickRandomVideo(String count){
        traversePos++;
        Log.d("traversePos",""+traversePos);
        if (traversePos>maxTraversals) {
            showNoVideosDialog();
        } else {
            Random random = new Random();
            int c = Integer.parseInt(count);
            int videoToPlay = 1 + random.nextInt(c);
            checkVideo(videoToPlay, count);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        helpLayout=view.findViewById(R.id.helpYourself);
        rewardsLayout=view.findViewById(R.id.earnExtraPoints);
        earnPointsLayout=view.findViewById(R.id.earnPoints);
        infoIcon=view.findViewById(R.id.info);
        viewPointsText=view.findViewById(R.id.viewPointsTxt);
        totalViewsText=view.findViewById(R.id.totalViewsTxt);
        emailText=view.findViewById(R.id.email);
        logoutText=view.findViewById(R.id.logout);

        // When nobody is signed in, no user listener is attached and the info fields keep their
        // layout values.
        currentUser= FirebaseAuth.getInstance().getCurrentUser();
        mAuth= FirebaseAuth.getInstance();
        progressDialog=new ProgressDialog(getContext());
        progressDialog.setMessage("Be Patient, we are finding a suitable video for you...");
        progressDialog.setCanceledOnTouchOutside(false);

        if(currentUser!=null){
            // Listens on the whole users/<uid> node so that userInfo and the videos list arrive in
            // one snapshot.
            mPostReference= FirebaseDatabase.getInstance().getReference().child("users").child(currentUser.getUid());
            loadUserInfo();
        }

        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Are you sure you want to logout?")
                        .setTitle("Warning");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Signs out, opens the sign-up screen and finishes the host activity
                            // so it is removed from the back stack.
                            mAuth.signOut();
                            startActivity(new Intent(getContext(), SignupActivity.class));
                            getActivity().finish();
                        } catch (Exception ex) {
                            Log.e("error", "" + ex);
                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog=builder.create();
                alertDialog.show();
            }
        });

        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(),"Earn view points by watching other YouTuber's Videos and increase your videos " +
                                "views by real users.",Toast.LENGTH_LONG).show();
            }
        });

        earnPointsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each search starts from a clean state: the dialog is shown, the root reference
                // is refreshed and the step counter is cleared before the first read.
                progressDialog.show();
                databaseRef=FirebaseDatabase.getInstance().getReference();
                traversePos=0;
                loadLatestVideo();
            }
        });

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
                builder.setTitle("Help Yourself!");
                builder.setMessage("Rate 5 star and help us to gain more users");
                builder.setPositiveButton("RATE 5 STAR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Opens the store listing for this app's own package id; any exception
                            // from starting the activity is swallowed.
                            String pkgName=getContext().getPackageName();
                            getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id="+pkgName)));
                        } catch (Exception ex){

                        }
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                progressDialog.dismiss();
                alertDialog.show();
            }
        });

        rewardsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), RewardsActivity.class));
            }
        });
    }

    /**
     * Attaches a persistent listener, so this callback runs once at start and again on every
     * change under the user's node. Each snapshot refreshes the email and tokenCount, and
     * totalViews becomes the sum of viewCount across the user's videos; for example, counts of 3
     * and 5 show 8. Each video child needs a numeric viewCount for parseInt.
     */
    void loadUserInfo(){
        ValueEventListener postListener=new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                emailText.setText(""+dataSnapshot.child("userInfo").child("email").getValue());
                viewPointsText.setText(""+dataSnapshot.child("userInfo").child("tokenCount").getValue());
                totalViews=0;
                for(DataSnapshot ds:dataSnapshot.child("videos").getChildren()){
                    totalViews=totalViews+Integer.parseInt(""+ds.child("viewCount").getValue());
                }
                totalViewsText.setText(""+totalViews);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("ContentValues", "loadPost:onCancelled", databaseError.toException());
            }
        };
        mPostReference.addValueEventListener(postListener);
        // Kept so onDestroyView can detach this exact listener instance.
        mPostListener=postListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mPostListener is set only after mPostReference was assigned, so a non-null listener
        // means the reference exists. Removing it stops snapshots from arriving for views that no
        // longer exist.
        if(mPostListener!=null){
            mPostReference.removeEventListener(mPostListener);
        }
    }
}
