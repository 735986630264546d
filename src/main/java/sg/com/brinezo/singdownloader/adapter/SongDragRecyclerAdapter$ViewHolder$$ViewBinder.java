/*
 * Connects the five view fields of a draggable song row holder to the views in its inflated
 * layout: bind finds each id in the source, casts the view to the field's type and assigns it, and
 * unbind clears the same five fields to null.
 */
package sg.com.brinezo.singdownloader.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import sg.com.brinezo.singdownloader.R;

public class SongDragRecyclerAdapter$ViewHolder$$ViewBinder<T extends SongDragRecyclerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so a row layout without any one of these ids makes bind fail with
    // the quoted field name instead of leaving that field null.
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.textView_Title, "field 'textView_Title'");
    target.textView_Title = finder.castView(view, R.id.textView_Title, "field 'textView_Title'");
    view = finder.findRequiredView(source, R.id.textView_Artist, "field 'textView_Artist'");
    target.textView_Artist = finder.castView(view, R.id.textView_Artist, "field 'textView_Artist'");
    view = finder.findRequiredView(source, R.id.imageButton_Delete, "field 'imageButton_Delete'");
    target.imageButton_Delete = finder.castView(view, R.id.imageButton_Delete, "field 'imageButton_Delete'");
    view = finder.findRequiredView(source, R.id.imageButton_Drag, "field 'imageButton_Drag'");
    target.imageButton_Drag = finder.castView(view, R.id.imageButton_Drag, "field 'imageButton_Drag'");
  }

  /**
   * Clears exactly the fields that bind set.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.textView_Title = null;
    target.textView_Artist = null;
    target.imageButton_Delete = null;
    target.imageButton_Drag = null;
  }
}
