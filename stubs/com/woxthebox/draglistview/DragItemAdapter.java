// Replacement for the DragListView library, which no registry serves (see README): the adapter of
// a DragListView, holding the rows' items in the order shown.
package com.woxthebox.draglistview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> mItemList;
    final boolean dragOnLongPress;
    /** Set by DragListView.setAdapter. */
    ItemTouchHelper itemTouchHelper;

    public DragItemAdapter(boolean dragOnLongPress) {
        this.dragOnLongPress = dragOnLongPress;
    }

    public void setItemList(List<T> itemList) {
        mItemList = itemList;
        notifyDataSetChanged();
    }

    public List<T> getItemList() {
        return mItemList;
    }

    public void addItem(int pos, T item) {
        mItemList.add(pos, item);
        notifyItemInserted(pos);
    }

    public void removeItem(int pos) {
        mItemList.remove(pos);
        notifyItemRemoved(pos);
    }

    void moveItem(int fromPos, int toPos) {
        mItemList.add(toPos, mItemList.remove(fromPos));
        notifyItemMoved(fromPos, toPos);
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    /**
     * The drag handle is wired when the holder is made, so binding has nothing to add.
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * A touch on the view with id handleResId starts dragging this row.
         */
        public ViewHolder(View itemView, int handleResId) {
            super(itemView);
            itemView.findViewById(handleResId).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && itemTouchHelper != null) {
                        itemTouchHelper.startDrag(ViewHolder.this);
                    }
                    return false;
                }
            });
        }
    }
}
