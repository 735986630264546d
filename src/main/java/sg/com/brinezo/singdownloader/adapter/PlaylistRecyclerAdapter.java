/*
 * Shows every stored playlist as a card in a RecyclerView and turns touches on a card into
 * playback, browsing, editing or deletion. The constructor loads the playlists once into a list
 * that add, clear and the delete dialog later change in place, each change followed by
 * notifyDataSetChanged. onBindViewHolder reads the playlist's contents, passes their picture URLs
 * to animate for a fading slideshow, fills in the name and song count, and attaches listeners that
 * start AudioService at a chosen song, open a song list dialog, or open an edit and delete menu.
 * An exception inside the binding steps deletes the playlist and its contents and finishes the
 * hosting activity.
 */
package sg.com.brinezo.singdownloader.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;
import java.util.Random;

import sg.com.brinezo.singdownloader.PlaylistActivity;
import sg.com.brinezo.singdownloader.R;
import sg.com.brinezo.singdownloader.persistence.Playlist;
import sg.com.brinezo.singdownloader.persistence.PlaylistContent;
import sg.com.brinezo.singdownloader.persistence.Song;
import sg.com.brinezo.singdownloader.service.AudioService;

public class PlaylistRecyclerAdapter extends RecyclerView.Adapter<PlaylistRecyclerAdapter.ViewHolder> {

    /**
     * Playlists in display order; a card's adapter position is its index in this list.
     */
    private List<Playlist> playlists;
    /**
     * Used for database helpers, image loading, dialogs and starting activities; the error path
     * casts it to Activity, so it must be one.
     */
    private Context context;


    public PlaylistRecyclerAdapter(Context context) {
        this.context = context;
        // Reverses whatever order listAll returns, so the last entry of that result becomes the
        // first card.
        List<Playlist> playlists = Playlist.listAll(Playlist.class);
        Collections.reverse(playlists);
        this.playlists = playlists;
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public PlaylistRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_playlist, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Contents are read from storage again on every bind, so the count and images match the
        // stored data at bind time.
        final Playlist playlist = playlists.get(position);

        final List<PlaylistContent> pContents = PlaylistContent.Utils.getList(context, playlist);
        try {
            if (pContents.size() != 0) {
                String[] images = new String[pContents.size()];

                Log.w("images", String.valueOf(pContents.size()));
                for (int i = 0; i < pContents.size(); i++) {
                    images[i] = pContents.get(i).getSong().getPictureUrl();
                }

                // Starts at index 0 with forever set, so the slideshow wraps round after the last
                // image instead of stopping.
                animate(holder.imageView, images, 0, true);

            } else {
                // A recycled card drops the slideshow of the playlist it showed before.
                holder.imageView.setAnimation(null);
            }
            holder.textView_Name.setText(playlist.getName());
            // The count is the number of content entries; for example, three entries show as "3
            // songs".
            holder.textView_Count.setText(pContents.size() + " songs");


            holder.imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioService.init(context, playlist, 0);
                    AudioService.play();
                }
            });
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The song list is fetched when the card is tapped rather than at bind time.
                    List<Song> songs = PlaylistContent.Utils.getSongList(playlist);
                    SongListAdapter adapter = new SongListAdapter(context, songs, false);

                    new MaterialDialog.Builder(context)
                            .title(playlist.getName())
                            .adapter(adapter, new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                    // The tapped row index i becomes AudioService's starting
                                    // index, so the dialog's song order must match the order the
                                    // service uses for this playlist.
                                    AudioService.init(context, playlist, i);
                                    AudioService.play();
                                    materialDialog.dismiss();
                                }
                            })
                            .negativeText(android.R.string.cancel)
                            .show();

                }
            });
            holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    new MaterialDialog.Builder(context)
                            .title(playlist.getName())
                            .items(R.array.playlist_long_click)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                    // which is the index into the playlist_long_click array: 0
                                    // opens the editor with the playlist's id, 1 asks to delete,
                                    // and any other index does nothing.
                                    switch (which) {
                                        case 0: //edit
                                            Bundle bundle = new Bundle();
                                            bundle.putLong("EXTRA_PLAYLIST_ID", playlist.getId());
                                            Intent intent = new Intent(context, PlaylistActivity.class);
                                            intent.putExtras(bundle);
                                            context.startActivity(intent);
                                            break;
                                        case 1: //delete
                                            new MaterialDialog.Builder(context)
                                                    .title("Are you sure?")
                                                    .content("Deleting " + "\"" + playlist.getName() + "\"")
                                                    .positiveText(android.R.string.yes)
                                                    .negativeText(android.R.string.cancel)
                                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                                            // Contents are cleared by the playlist's id before
                                                            // the playlist itself is deleted. The entry at the
                                                            // position this card was bound with is then dropped
                                                            // from the list, and every card is rebound so that
                                                            // later cards shift up by one.
                                                            PlaylistContent.Utils.clear(playlist.getId());
                                                            playlist.delete();
                                                            playlists.remove(position);
                                                            notifyDataSetChanged();
                                                        }
                                                    })
                                                    .show();
                                            break;
                                    }

                                }
                            })
                            .show();


                    // Consumed, so lifting the finger does not also click the card.
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions thrown inside the try reach this point, because getList runs before
            // it. The playlist and every content entry read for it are deleted, a toast is shown
            // and the hosting activity is closed.
            playlist.delete();
            for(PlaylistContent pContent : pContents){
                pContent.delete();
            }
            Toast.makeText(context, "Crash found. Please restart app.", Toast.LENGTH_SHORT).show();
            Activity activity = (Activity) context;
            activity.finish();
        }
    }

    /**
     * Appends at the end of the list, so after the reversed initial load a new playlist shows as
     * the last card; every card is then rebound.
     */
    public void add(Playlist item) {
        playlists.add(item);
        notifyDataSetChanged();
    }

    /**
     * Empties only the in-memory list; no stored playlist is deleted.
     */
    public void clear() {
        playlists.clear();
        notifyDataSetChanged();
    }

    /**
     * Shows images[imageIndex] with a fade in, a pause and a fade out. When that animation ends,
     * the method calls itself with the next index and wraps to 0 only when forever is true.
     * imageIndex must be a valid index into images.
     */
    private void animate(final ImageView imageView, final String[] images, final int imageIndex, final boolean forever) {

        final int fadeInDuration = 500; // Configure time values here
        // nextInt(5000) yields 0 to 4999, so the pause lasts 1 to 5000 ms, and a new value is
        // drawn for each image.
        final int timeBetween = new Random().nextInt(5000) + 1;
        final int fadeOutDuration = 500;

        imageView.setVisibility(View.INVISIBLE);
        // Picasso may finish loading after the fade has already begun.
        Picasso.with(context).load(images[imageIndex]).into(imageView);
        Animation fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        fadeInAnimation.setDuration(fadeInDuration);

        Animation fadeOutAnimation = new AlphaAnimation(1f, 0f);
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        // The fade out begins after the fade in and the pause; with a 2000 ms pause it starts at
        // 2500 ms and ends at 3000 ms.
        fadeOutAnimation.setStartOffset(fadeInDuration + timeBetween);
        fadeOutAnimation.setDuration(fadeOutDuration);

        // false lets each child keep its own interpolator instead of sharing the set's.
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeInAnimation);
        animation.addAnimation(fadeOutAnimation);
        animation.setRepeatCount(1);
        imageView.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // With three images the indices run 0, 1, 2 and then 0 again; with a single image,
                // 0 is also the last index, so it restarts at 0 each time.
                if ((images.length - 1) > imageIndex) {
                    animate(imageView, images, imageIndex + 1, forever); //Calls itself until it gets to the end of the array
                } else {
                    if (forever) {
                        animate(imageView, images, 0, forever);  //Will keep looping here
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.cardView)
        CardView cardView;
        @Bind(R.id.imageView)
        ImageView imageView;
        @Bind(R.id.textView_Name)
        TextView textView_Name;
        @Bind(R.id.textView_Count)
        TextView textView_Count;
        @Bind(R.id.imageButton)
        ImageButton imageButton;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
