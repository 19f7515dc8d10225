/*
 * Shows search results as rows with a title, a Picasso-loaded thumbnail and an add-to-playlist
 * icon. Rows are inflated in onCreateViewHolder, and their views are looked up once in the holder.
 * onBindViewHolder fills each row from the Search list by position. A tap on the add icon goes to
 * the listener registered through setOnItemClickListner, along with the row position, and the
 * caller resolves that position against its own list.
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
import com.tordetec.ajay.Models.Search;
import com.tordetec.ajay.R;

import java.util.List;

public class SearchAdapter extends  RecyclerView.Adapter<SearchAdapter.MyViewHolder> {
    Context context;
    /**
     * Held directly rather than copied, so the caller's current contents decide the row count and
     * what each row shows.
     */
    List<Search> searches;
    /**
     * Optional; with no listener set, taps on the add icon have no effect.
     */
    OnItemClickListner clickListener;

    public SearchAdapter(List<Search> searches, Context context) {
        this.searches = searches;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return searches.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Search search = searches.get(position);
        holder.titleText.setText(search.getTitle());
        Picasso.with(context).load(search.getImage()).into(holder.thumbnail);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_video_searched, parent, false);
        return new MyViewHolder(view);
    }

    public  class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView titleText;
        ImageView thumbnail,playlistAddButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleText=itemView.findViewById(R.id.name);
            thumbnail=itemView.findViewById(R.id.thumbnail);
            playlistAddButton=itemView.findViewById(R.id.playlist_add);
            // Only the add icon is clickable; a tap on the title or thumbnail is not reported.
            playlistAddButton.setOnClickListener(this);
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
