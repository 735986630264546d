/*
 * Looks up the photo view in the source view tree during bind and stores it on the activity's
 * photoView field; unbind clears that field again.
 */
package sg.com.brinezo.singdownloader;

import android.view.View;

import butterknife.ButterKnife;

import uk.co.senab.photoview.PhotoView;

public class PhotoActivity$$ViewBinder<T extends sg.com.brinezo.singdownloader.PhotoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photoView, "field 'photoView'");
    target.photoView = finder.<PhotoView>castView(view, R.id.photoView, "field 'photoView'");
  }

  @Override public void unbind(T target) {
    target.photoView = null;
  }
}
