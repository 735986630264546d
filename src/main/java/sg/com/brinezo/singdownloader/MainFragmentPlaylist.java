package sg.com.brinezo.singdownloader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sg.com.brinezo.singdownloader.adapter.PlaylistRecyclerAdapter;

/**
 * Playlist tab: a card for every stored playlist.
 */
public class MainFragmentPlaylist extends Fragment {

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_main, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refresh();
        return recyclerView;
    }

    /**
     * Reloads the playlists with a new adapter; the adapter gets the activity as its context.
     */
    public void refresh() {
        recyclerView.setAdapter(new PlaylistRecyclerAdapter(getActivity()));
    }
}
