/*
 * Binds the five views of one song row into a SongRecyclerAdapter.ViewHolder through ButterKnife
 * and releases them again. bind looks each view up by id in the given source, casts it to the
 * field's type and stores it on the target, and unbind clears the same fields. The holder's
 * constructor calls ButterKnife.bind, so the fields are set as soon as the holder exists.
 */
package sg.com.brinezo.singdownloader.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import sg.com.brinezo.singdownloader.R;

public class SongRecyclerAdapter$ViewHolder$$ViewBinder<T extends SongRecyclerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each view is found, then cast. The quoted text names the field, so a missing or wrongly
        // typed view is reported by that name.
        view = finder.findRequiredView(source, R.id.linearLayout, "field 'linearLayout'");
        target.linearLayout = finder.castView(view, R.id.linearLayout, "field 'linearLayout'");
        view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
        view = finder.findRequiredView(source, R.id.textView_Title, "field 'textView_Title'");
        target.textView_Title = finder.castView(view, R.id.textView_Title, "field 'textView_Title'");
        view = finder.findRequiredView(source, R.id.textView_Artist, "field 'textView_Artist'");
        target.textView_Artist = finder.castView(view, R.id.textView_Artist, "field 'textView_Artist'");
        view = finder.findRequiredView(source, R.id.imageButton, "field 'imageButton'");
        target.imageButton = finder.castView(view, R.id.imageButton, "field 'imageButton'");
    }

    /**
     * Clearing all five fields drops the holder's references to its views, so any use after unbind
     * sees null.
     */
    @Override public void unbind(T target) {
        target.linearLayout = null;
        target.imageView = null;
        target.textView_Title = null;
        target.textView_Artist = null;
        target.imageButton = null;
    }
}
