// Replacement for the DragListView library, which no registry serves (see README): a RecyclerView
// whose rows are dragged by their handle through ItemTouchHelper.
package com.woxthebox.draglistview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;

/**
 * Unlike the library, whose DragListView is a FrameLayout wrapping its own RecyclerView, this stub
 * is the RecyclerView itself and drags rows through ItemTouchHelper.
 */
public class DragListView extends RecyclerView {

    private boolean canDragHorizontally = true;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanDragHorizontally(boolean canDragHorizontally) {
        this.canDragHorizontally = canDragHorizontally;
    }

    public void setAdapter(final DragItemAdapter adapter, boolean hasFixedItemSize) {
        setHasFixedSize(hasFixedItemSize);
        setAdapter(adapter);
        adapter.itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
                final int horizontal = canDragHorizontally ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | horizontal, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
                adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return adapter.dragOnLongPress;
            }
        });
        adapter.itemTouchHelper.attachToRecyclerView(this);
    }
}
