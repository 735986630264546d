/*
 * Lists saved songs in a RecyclerView and turns row gestures into playback, sharing and deletion.
 * The constructor loads the stored songs once and orders them by the chosen sort option, and that
 * list then backs the item count, binding and the add, clear and getList calls. Binding fills each
 * row and attaches listeners. A tap sends the row position to AudioService and expands the main
 * panel. The video button pauses audio and opens VideoActivity. A long press opens a menu to share
 * text, share the file in two dialog steps, or delete the song and reset the stored playlist
 * position.
 */
package sg.com.brinezo.singdownloader.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import sg.com.brinezo.singdownloader.MainActivity;
import sg.com.brinezo.singdownloader.R;
import sg.com.brinezo.singdownloader.VideoActivity;
import sg.com.brinezo.singdownloader.persistence.PlaylistContent;
import sg.com.brinezo.singdownloader.persistence.Song;
import sg.com.brinezo.singdownloader.preferences.PlaylistPref;
import sg.com.brinezo.singdownloader.service.AudioService;

public class SongRecyclerAdapter extends RecyclerView.Adapter<SongRecyclerAdapter.ViewHolder> {

    /**
     * Backing list in display order. Row positions index straight into it, and each change this
     * class makes to it is followed by notifyDataSetChanged.
     */
    private List<Song> songs;
    /**
     * Used for resources, image loading, dialogs and starting activities.
     */
    private Context context;

    /**
     * Holds the five views of one row. The fields are package-private so the binder in the same
     * package can assign them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.linearLayout)
        LinearLayout linearLayout;
        @Bind(R.id.imageView)
        ImageView imageView;
        @Bind(R.id.textView_Title)
        TextView textView_Title;
        @Bind(R.id.textView_Artist)
        TextView textView_Artist;
        @Bind(R.id.imageButton)
        ImageButton imageButton;

        public ViewHolder(View v) {
            super(v);
            // Fills the annotated fields during construction, so onBindViewHolder can use them
            // straight away.
            ButterKnife.bind(this, v);
        }
    }

    /**
     * The list is built only here. Songs stored later show up only through add, or when a new
     * adapter is built.
     */
    public SongRecyclerAdapter(Context context, String sort) {
        this.context = context;
        List<Song> songs = Song.listAll(Song.class);
        // sort is compared against the sort_options array. Entry 0 reverses the loaded order,
        // entry 1 sorts by title, and any other value keeps the order Song.listAll returned.
        if (sort.equals(context.getResources().getStringArray(R.array.sort_options)[0]))
            Collections.reverse(songs);
        else if (sort.equals(context.getResources().getStringArray(R.array.sort_options)[1]))
            Collections.sort(songs, new Comparator<Song>() {
                // Case-insensitive comparison. For example, "apple" sorts before "Banana", though
                // plain compareTo would put "Banana" first because 'B' is below 'a'.
                public int compare(Song a, Song b) {
                    return a.getTitle().compareToIgnoreCase(b.getTitle());
                }
            });
        this.songs = songs;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public SongRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so the layout params resolve against it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_song, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // song and position are final locals captured by the listeners below. Each listener
        // therefore acts on the song and index this row had when it was bound.
        final Song song = songs.get(position);

        // Picasso loads the artwork asynchronously and shows the audiotrack icon until it arrives.
        // Loading into a recycled ImageView replaces that view's earlier request.
        Picasso.with(context)
                .load(song.getPictureUrl())
                .placeholder(R.drawable.ic_audiotrack_black_36dp)
                .into(holder.imageView);

        holder.textView_Title.setText(song.getTitle());
        holder.textView_Artist.setText(song.getArtist());

        // Both branches set visibility because holders are recycled and may carry the other state.
        // GONE, unlike INVISIBLE, also frees the button's space in the row.
        if (song.isVideo())
            holder.imageButton.setVisibility(View.VISIBLE);
        else
            holder.imageButton.setVisibility(View.GONE);

        // A tap anywhere on the row plays audio at the position captured for this row.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(position);
            }
        });
        holder.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Audio is paused first so the service does not keep playing under the video.
                if (AudioService.isPlaying())
                    AudioService.pause();
                playVideo(song);
            }
        });
        holder.linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The menu title reads "Artist - Title". which is the index of the chosen
                // library_long_click entry and selects one of the cases below.
                new MaterialDialog.Builder(context)
                        .title(song.getArtist() + " - " + song.getTitle())
                        .items(R.array.library_long_click)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // One Intent is shared by every branch. In the two-step file share
                                // the same object is reused, so step 2 overwrites the subject and
                                // text (dropping the URL) and adds EXTRA_STREAM before the chooser
                                // opens again.
                                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                switch (which) {
                                    case 0: //share song details
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, song.getTitle() + " - " + song.getArtist());
                                        // Text is the quoted title, a space, then the song URL
                                        // followed directly by the share_signature string.
                                        shareIntent.putExtra(Intent.EXTRA_TEXT,
                                                "Listen to this cover " +
                                                        "\"" + song.getTitle() + "\" " + song.getUrl() + context.getResources().getString(R.string.share_signature));
                                        shareIntent.setType("text/plain");
                                        context.startActivity(Intent.createChooser(shareIntent, "Share Karaoke URL"));
                                        break;
                                    case 1: //share actual file
                                        // Each step waits for its own positive button. Cancelling
                                        // the first dialog skips both shares, and cancelling the
                                        // second skips only the file.
                                        new MaterialDialog.Builder(context)
                                                .title("Share File")
                                                .content("Sharing file requires 2 steps:\n1. Share file description (artist, title, url)\nGo back to SING Downloader\n2. Share the audio/video file\n\nstep (1/2): Sharing description")
                                                .negativeText(android.R.string.cancel)
                                                .positiveText("Share")
                                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, song.getTitle() + " - " + song.getArtist());
                                                        shareIntent.putExtra(Intent.EXTRA_TEXT,
                                                                "Listen to this cover " +
                                                                        "\"" + song.getTitle() + "\" " + song.getUrl() + context.getResources().getString(R.string.share_signature));
                                                        shareIntent.setType("text/plain");
                                                        context.startActivity(Intent.createChooser(shareIntent, "Share Karaoke URL"));

                                                        new MaterialDialog.Builder(context)
                                                                .title("Share File")
                                                                .content("step (2/2): Sharing the audio/video file")
                                                                .negativeText(android.R.string.cancel)
                                                                .positiveText("Share")
                                                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                                    @Override
                                                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, song.getTitle() + " - " + song.getArtist());
                                                                        shareIntent.putExtra(Intent.EXTRA_TEXT,
                                                                                "Listen to this cover " +
                                                                                        "\"" + song.getTitle() + "\"" + context.getResources().getString(R.string.share_signature));
                                                                        // The stream is a file Uri built from the song's
                                                                        // stored path.
                                                                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(song.getFilePath())));
                                                                        // The MIME type comes from the file path by
                                                                        // substring, tested in the order .m4a, .mp4, .ts.
                                                                        // For example, a path ending "a1.mp4" gives
                                                                        // video/mp4, and share_warning is appended to the
                                                                        // chooser title. A path with none of these starts no
                                                                        // chooser.
                                                                        if (song.getFilePath().contains(".m4a")) {
                                                                            shareIntent.setType("audio/m4a");
                                                                            context.startActivity(Intent.createChooser(shareIntent, "Share M4A"));
                                                                        } else if (song.getFilePath().contains(".mp4")) {
                                                                            shareIntent.setType("video/mp4");
                                                                            context.startActivity(Intent.createChooser(shareIntent, "Share MP4" + context.getResources().getString(R.string.share_warning)));
                                                                        } else if (song.getFilePath().contains(".ts")) {
                                                                            shareIntent.setType("video/ts");
                                                                            context.startActivity(Intent.createChooser(shareIntent, "Share TS" + context.getResources().getString(R.string.share_warning)));
                                                                        }
                                                                    }
                                                                })
                                                                .show();
                                                    }
                                                })
                                                .show();
                                        break;
                                    case 2: //delete file
                                        new MaterialDialog.Builder(context)
                                                .title("Are you sure?")
                                                .content("Deleting \"" + song.getTitle() + " - " + song.getArtist() + "\"")
                                                .positiveText(android.R.string.yes)
                                                .negativeText(android.R.string.cancel)
                                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                                        // Steps run in order. The file is removed from
                                                        // storage, audio is paused, deleteRearrange gets the
                                                        // song, and the stored playlist state is reset, all
                                                        // before the row leaves the list.
                                                        new File(song.getFilePath()).delete();
                                                        if (AudioService.isPlaying())
                                                            AudioService.pause();
                                                        PlaylistContent.Utils.deleteRearrange(context, song);
                                                        // Sets the stored playlist id and position to 0 and
                                                        // persists them with apply.
                                                        PlaylistPref playlistPref = PlaylistPref.getInstance(PlaylistPref.class);
                                                        playlistPref.id = 0;
                                                        playlistPref.position = 0;
                                                        playlistPref.apply(PlaylistPref.class);

                                                        // Removes by the position captured at bind time.
                                                        // notifyDataSetChanged then rebinds the visible
                                                        // rows, which gives each listener its new position.
                                                        songs.remove(position);
                                                        notifyDataSetChanged();
                                                    }
                                                })
                                                .show();
                                        break;
                                }
                            }
                        })
                        .show();
                // Consumed, so lifting the finger does not also play the row.
                return true;
            }
        });
    }

    /**
     * Sends the file path, artist and title as string extras under the EXTRA_VIDEO_* keys in
     * VideoActivity's start Intent.
     */
    private void playVideo(Song item) {
        Bundle b = new Bundle();
        b.putString("EXTRA_VIDEO_PATH", item.getFilePath());
        b.putString("EXTRA_VIDEO_ARTIST", item.getArtist());
        b.putString("EXTRA_VIDEO_TITLE", item.getTitle());
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    /**
     * Passes the row position to AudioService with null as the second argument, then starts
     * playback.
     */
    private void playAudio(int position) {
        AudioService.init(context, null, position);
        AudioService.play();
        // Expands the panel held in MainActivity's static slidingUpPanelLayout field after
        // playback is requested.
        MainActivity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * Appends at the end whatever sort the constructor applied, then redraws the whole list.
     */
    public void add(Song item) {
        songs.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        songs.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so changes made through it are not announced to the
     * RecyclerView.
     */
    public List<Song> getList() {
        return songs;
    }
}
