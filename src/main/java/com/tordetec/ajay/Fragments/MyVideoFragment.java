/*
 * Lists the videos the signed-in user has added and lets them remove one. loadVideos keeps a live
 * listener on users/<uid>/videos, and each snapshot rebuilds videoList and calls showVideos.
 * showVideos switches between the list and the empty-state layout and attaches a fresh
 * MyVideosAdapter. Removing a video deletes it from the user's node, then uses the binding node to
 * find and delete its allVideos entry, then deletes the binding itself. The floating button opens
 * SearchActivity.
 */
package com.tordetec.ajay.Fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tordetec.ajay.Activities.SearchActivity;
import com.tordetec.ajay.Adapter.MyVideosAdapter;
import com.tordetec.ajay.Models.MyVideos;
import com.tordetec.ajay.R;

import java.util.ArrayList;

public class MyVideoFragment extends Fragment {

    FloatingActionButton addButton;
    RecyclerView recyclerView;
    LinearLayout noVideosLayout;
    FirebaseUser currentUser;
    private ValueEventListener mPostListener;
    private DatabaseReference mPostReference;
    MyVideosAdapter adapter;
    ProgressBar progressBar;
    /**
     * Overwritten for each child, so after a snapshot it holds the last video deserialized.
     */
    MyVideos lastVideo;
    /**
     * The same list object is handed to each adapter created in showVideos, which reads it
     * directly.
     */
    ArrayList<MyVideos> videoList=new ArrayList<>();


    void loadVideos(){
        ValueEventListener postListener=new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Cleared first because the listener delivers the full node each time, so
                // appending would duplicate entries.
                videoList.clear();
                for(DataSnapshot ds:dataSnapshot.getChildren()){
                    lastVideo=ds.getValue(MyVideos.class);
                    videoList.add(lastVideo);
                }
                // Hidden after the first snapshot, whether or not it contains any videos.
                progressBar.setVisibility(View.GONE);
                showVideos();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On cancellation only a log entry is written.
                Log.w("ContentValues", "loadPost:onCancelled", databaseError.toException());
            }
        };
        mPostReference.addValueEventListener(postListener);
        mPostListener=postListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the live listener so later snapshots no longer update views that have been
        // destroyed.
        if(mPostListener!=null){
            mPostReference.removeEventListener(mPostListener);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_video,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addButton=view.findViewById(R.id.fab);
        recyclerView=view.findViewById(R.id.rv);
        noVideosLayout=view.findViewById(R.id.noVids);
        progressBar=view.findViewById(R.id.progress);

        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SearchActivity.class));
            }
        });
        // Stays visible until loadVideos delivers a snapshot.
        progressBar.setVisibility(View.VISIBLE);
        currentUser= FirebaseAuth.getInstance().getCurrentUser();
        if(currentUser!=null){
            mPostReference= FirebaseDatabase.getInstance().getReference().child("users").child(currentUser.getUid()).child("videos");
            loadVideos();
        }
    }

    /**
     * Called on every snapshot, so a new adapter, layout manager and click listener replace the
     * previous ones each time.
     */
    void showVideos(){
        if(videoList.size()==0){
            noVideosLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else{
            noVideosLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter=new MyVideosAdapter(videoList,getContext());
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListner(new MyVideosAdapter.OnItemClickListner() {
            @Override
            public void onItemClick(View v, final int position) {
                // The video is taken when the dialog opens, so a snapshot that rebuilds the list
                // meanwhile can't change which one "Yes" removes.
                final MyVideos myVid=videoList.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Are you sure you want to remove this video?")
                        .setTitle("Warning");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final DatabaseReference db= FirebaseDatabase.getInstance().getReference();
                        // The user's own entry is removed right away, without waiting for the
                        // binding lookup below.
                        db.child("users").child(currentUser.getUid()).child("videos").child(myVid.getVideoId()).removeValue();
                        // binding maps each video id to its key under allVideos; the whole node is
                        // read once to find that key.
                        db.child("binding").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                Log.d("datasnapshot",""+dataSnapshot);
                                Log.d("myVid",""+myVid);
                                // Deletes the allVideos entry at the bound key. This leaves a gap
                                // that HomeFragment's checkVideo skips, because the slot then has
                                // no videoId. The key has already been read from the snapshot, so
                                // the binding entry can be dropped afterwards.
                                db.child("allVideos").child(""+dataSnapshot.child(myVid.getVideoId()).getValue()).removeValue();
                                db.child("binding").child(myVid.getVideoId()).removeValue();
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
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
    }
}
