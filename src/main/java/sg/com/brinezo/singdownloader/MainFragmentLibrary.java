package sg.com.brinezo.singdownloader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sg.com.brinezo.singdownloader.adapter.SongRecyclerAdapter;
import sg.com.brinezo.singdownloader.preferences.PlaylistPref;

/**
 * Library tab: every saved song, in the order of the stored sort.
 */
public class MainFragmentLibrary extends Fragment {

    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_main, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refresh(PlaylistPref.getInstance(PlaylistPref.class).sort);
        return recyclerView;
    }

    /**
     * Reloads the songs with a new adapter; the adapter gets the activity as its context.
     */
    public void refresh(String sort) {
        recyclerView.setAdapter(new SongRecyclerAdapter(getActivity(), sort));
    }
}
