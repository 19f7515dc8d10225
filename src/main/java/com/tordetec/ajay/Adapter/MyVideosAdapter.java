/*
 * Shows a list of MyVideos rows, each with a title, a view count, a Picasso-loaded thumbnail and a
 * delete icon. onCreateViewHolder inflates a row, and the holder looks up its views once.
 * onBindViewHolder fills those views from the list entry at that position. Only taps on the delete
 * icon are reported, through the listener set with setOnItemClickListner, together with the row
 * position so the caller can find the video in its own list.
 */
package com.tordetec.ajay.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tordetec.ajay.Models.MyVideos;
import com.tordetec.ajay.R;

import java.util.List;

public class MyVideosAdapter extends RecyclerView.Adapter<MyVideosAdapter.MyViewHolder> {
    Context context;
    /**
     * The caller's list is kept by reference, so the row count and the bound data reflect whatever
     * that list holds at the moment they are read.
     */
    List<MyVideos> videos;
    /**
     * Null until setOnItemClickListner is called; while it is null, taps are ignored.
     */
    OnItemClickListner clickListener;

    public MyVideosAdapter(List<MyVideos> mylist, Context context) {
        videos = mylist;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MyVideos video = videos.get(position);
        holder.titleText.setText(video.getTitle());
        // Concatenating with an empty string selects the CharSequence overload; passing the int
        // alone would make setText treat it as a string resource id.
        holder.countText.setText(""+video.getViewCount());
        Picasso.with(context).load(video.getImage()).into(holder.thumbnail);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_my_added_videos, parent, false);
        return new MyViewHolder(view);
    }

    public  class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView titleText,countText;
        ImageView thumbnail,deleteButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleText=itemView.findViewById(R.id.name);
            thumbnail=itemView.findViewById(R.id.thumbnail);
            deleteButton=itemView.findViewById(R.id.delete);
            countText=itemView.findViewById(R.id.count);

            // Only the delete icon gets this listener, so a tap elsewhere on the row is not
            // reported.
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(clickListener!=null){
                clickListener.onItemClick(view,getPosition());
            }
        }
    }

    public  interface OnItemClickListner{
        public void onItemClick(View v,int position);
    }


    public void setOnItemClickListner(OnItemClickListner listner){
        this.clickListener=listner;
    }
}
