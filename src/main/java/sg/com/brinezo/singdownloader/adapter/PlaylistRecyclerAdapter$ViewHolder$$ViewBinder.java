/*
 * Connects each of the five view fields of a playlist card holder to its view in the inflated row:
 * bind looks up every id in the source, casts the view to the field's type and stores it, and
 * unbind sets the same fields back to null so the holder stops referring to those views.
 */
package sg.com.brinezo.singdownloader.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import sg.com.brinezo.singdownloader.R;

public class PlaylistRecyclerAdapter$ViewHolder$$ViewBinder<T extends PlaylistRecyclerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so the card
    // layout must contain all five ids.
    view = finder.findRequiredView(source, R.id.cardView, "field 'cardView'");
    target.cardView = finder.castView(view, R.id.cardView, "field 'cardView'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.textView_Name, "field 'textView_Name'");
    target.textView_Name = finder.castView(view, R.id.textView_Name, "field 'textView_Name'");
    view = finder.findRequiredView(source, R.id.textView_Count, "field 'textView_Count'");
    target.textView_Count = finder.castView(view, R.id.textView_Count, "field 'textView_Count'");
    view = finder.findRequiredView(source, R.id.imageButton, "field 'imageButton'");
    target.imageButton = finder.castView(view, R.id.imageButton, "field 'imageButton'");
  }

  /**
   * Clears exactly the five fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.cardView = null;
    target.imageView = null;
    target.textView_Name = null;
    target.textView_Count = null;
    target.imageButton = null;
  }
}
