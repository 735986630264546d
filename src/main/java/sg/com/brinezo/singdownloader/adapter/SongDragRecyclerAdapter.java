/*
 * Adapts a list of id and song pairs to a drag-reorderable RecyclerView built on the draglistview
 * library's DragItemAdapter. The constructor hands the list to the base class, where it is held as
 * mItemList, and turns on stable ids, which getItemId supplies from each pair's first value.
 * onBindViewHolder displays the pair's song and wires a delete button that removes the row from
 * that same list.
 */
package sg.com.brinezo.singdownloader.adapter;

import android.content.Context;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

import sg.com.brinezo.singdownloader.R;
import sg.com.brinezo.singdownloader.persistence.Song;

public class SongDragRecyclerAdapter extends DragItemAdapter<Pair<Long, Song>, SongDragRecyclerAdapter.ViewHolder> {

    private Context ctx;

    public SongDragRecyclerAdapter(Context ctx, ArrayList<Pair<Long, Song>> data) {
        super(false);
        // Stable ids let rows be tracked as they move, so each pair's first value must be unique
        // within the list.
        setHasStableIds(true);
        setItemList(data);
        this.ctx = ctx;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_drag_song, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Runs the library's own binding for the row before the song fields are filled.
        super.onBindViewHolder(holder, position);

        final Song song = mItemList.get(position).second;

        // The placeholder icon is shown while the cover image loads.
        Picasso.with(ctx).load(song.getPictureUrl())
                .placeholder(R.drawable.ic_audiotrack_black_36dp)
                .into(holder.imageView);
        holder.textView_Title.setText(song.getTitle());
        holder.textView_Artist.setText(song.getArtist());

        holder.imageButton_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the row's current position: one bound before an insert at the top or a
                // drag is not rebound, so the position captured at bind time can be stale.
                removeItem(holder.getAdapterPosition());
                // Rebinds every row after the removal.
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public long getItemId(int position) {
        return mItemList.get(position).first;
    }

    /**
     * Declared as an inner class because its base is the inner ViewHolder of the generic
     * DragItemAdapter; the constructor passes imageButton_Drag as the view the library uses as the
     * drag handle.
     */
    public class ViewHolder extends DragItemAdapter<Pair<Long, Song>, ViewHolder>.ViewHolder {

        @Bind(R.id.imageView)
        ImageView imageView;
        @Bind(R.id.textView_Title)
        TextView textView_Title;
        @Bind(R.id.textView_Artist)
        TextView textView_Artist;
        @Bind(R.id.imageButton_Delete)
        ImageButton imageButton_Delete;
        @Bind(R.id.imageButton_Drag)
        ImageButton imageButton_Drag;

        public ViewHolder(final View itemView) {
            super(itemView, R.id.imageButton_Drag);
            ButterKnife.bind(this, itemView);

        }
    }
}
