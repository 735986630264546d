package sg.com.brinezo.singdownloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import sg.com.brinezo.singdownloader.R;
import sg.com.brinezo.singdownloader.persistence.Song;

/**
 * Rows of a song-picking dialog, in list order, so the picked row indexes the callers' list.
 */
public class SongListAdapter extends BaseAdapter {

    private Context context;
    private List<Song> songs;
    /** Whether the rows show the song's picture. */
    private boolean showPicture;

    public SongListAdapter(Context context, List<Song> songs, boolean showPicture) {
        this.context = context;
        this.songs = songs;
        this.showPicture = showPicture;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Song getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = (convertView != null) ? convertView : LayoutInflater.from(context).inflate(R.layout.list_song, parent, false);
        Song song = songs.get(position);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        if (showPicture) {
            imageView.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(song.getPictureUrl())
                    .placeholder(R.drawable.ic_audiotrack_black_36dp)
                    .into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.textView_Title)).setText(song.getTitle());
        ((TextView) view.findViewById(R.id.textView_Artist)).setText(song.getArtist());
        return view;
    }
}
