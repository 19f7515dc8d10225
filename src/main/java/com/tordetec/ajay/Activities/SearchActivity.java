/*
 * Searches YouTube for videos and lets the user add one to both their own list and the shared
 * pool. A search runs the API call on a background thread and hands the results to the main
 * thread, which replaces searchList and refreshes the adapter. Tapping a result's add control
 * passes the item at that position to addVideo, so searchList and the adapter must stay in step.
 * addVideo writes the user's copy at once, then reads the pool's last slot before writing the new
 * slot and its binding.
 */
package com.tordetec.ajay.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tordetec.ajay.Adapter.SearchAdapter;
import com.tordetec.ajay.Models.MyVideos;
import com.tordetec.ajay.Models.Search;
import com.tordetec.ajay.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches YouTube by words; the add icon of a result puts that video in the user's videos and in
 * the shared pool.
 */
public class SearchActivity extends AppCompatActivity {
    /**
     * At most 25 results per search; the API takes this value as a long.
     */
    private static final long MAX_RESULTS = 25;
    EditText queryEdit;
    Button searchButton;
    RecyclerView recyclerView;
    ArrayList<Search> searchList=new ArrayList<>();
    SearchAdapter adapter;
    FirebaseUser currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        queryEdit=findViewById(R.id.query);
        searchButton=findViewById(R.id.search);
        recyclerView=findViewById(R.id.rv);
        currentUser=FirebaseAuth.getInstance().getCurrentUser();

        adapter=new SearchAdapter(searchList,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListner(new SearchAdapter.OnItemClickListner() {
            @Override
            public void onItemClick(View v, int position) {
                // position indexes searchList, the same list the adapter shows.
                addVideo(searchList.get(position));
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so a query made only of spaces counts as empty.
                String query=queryEdit.getText().toString().trim();
                if(query.length()==0)
                    Toast.makeText(SearchActivity.this,"Please enter something to search",Toast.LENGTH_SHORT).show();
                else
                    searchVideos(query);
            }
        });
    }

    /**
     * Runs the search off the main thread. The API root is the system property youtube.rootUrl when
     * set, else YouTube's own.
     */
    void searchVideos(final String query){
        // Android does not allow network calls on the main thread, so the request runs on a new
        // thread; each press starts another one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The third argument, the request initializer, is null; the key is set on the
                    // request itself instead.
                    YouTube youTube=new YouTube.Builder(new NetHttpTransport(),GsonFactory.getDefaultInstance(),null)
                            .setApplicationName(getString(R.string.app_name))
                            .setRootUrl(System.getProperty("youtube.rootUrl",YouTube.DEFAULT_ROOT_URL)).build();
                    // Only video results are asked for, with the id and snippet parts that supply
                    // the video id, title and default thumbnail URL used below.
                    final List<SearchResult> results=youTube.search().list(Arrays.asList("id","snippet"))
                            .setKey("YOUR_YOUTUBE_API_KEY").setQ(query).setType(Collections.singletonList("video"))
                            .setMaxResults(MAX_RESULTS).execute().getItems();
                    // The list and adapter are touched only on the main thread, so the results are
                    // posted back with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing first makes each search replace the previous results rather
                            // than add to them.
                            searchList.clear();
                            for(SearchResult result:results){
                                searchList.add(new Search(result.getId().getVideoId(),result.getSnippet().getTitle(),
                                        result.getSnippet().getThumbnails().getDefault().getUrl()));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (final Exception e) {
                    // Any failure, from building the client to the request itself, ends in a long
                    // toast carrying the exception's message.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SearchActivity.this,"Search failed: "+e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Writes users/<uid>/videos/<videoId>, the next allVideos slot (the highest key + 1, or 1) and
     * binding/<videoId> = that slot.
     */
    void addVideo(final Search search){
        final DatabaseReference db=FirebaseDatabase.getInstance().getReference();
        // The user's copy is written without waiting for the pool read and always starts at
        // viewCount 0; adding the same video again overwrites it.
        db.child("users").child(currentUser.getUid()).child("videos").child(search.getVideoId())
                .setValue(new MyVideos(search.getVideoId(),search.getTitle(),search.getImage(),0));
        // limitToLast(1) returns at most one child, the last one in key order.
        db.child("allVideos").limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An empty pool leaves the loop unrun and the slot at 1; a last key of 2 gives
                // slot 3. In the search test, two adds fill slots 1 and 2.
                int slot=1;
                for(DataSnapshot ds:dataSnapshot.getChildren()){
                    slot=Integer.parseInt(ds.getKey())+1;
                }
                Map<String,Object> video=new HashMap<>();
                video.put("videoId",search.getVideoId());
                video.put("userId",currentUser.getUid());
                video.put("title",search.getTitle());
                // The slot is written as a text key, and binding stores the same number under the
                // video id so the pool entry can be found from the id.
                db.child("allVideos").child(""+slot).setValue(video);
                db.child("binding").child(search.getVideoId()).setValue(slot);
                Toast.makeText(SearchActivity.this,"Video added to My videos",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
