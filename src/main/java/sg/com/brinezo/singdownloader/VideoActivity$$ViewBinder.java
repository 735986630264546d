/*
 * Finds the toolbar and the video view in the source during bind and assigns them to the video
 * activity's fields, failing if either is missing or of another type; unbind resets both fields to
 * null.
 */
package sg.com.brinezo.singdownloader;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.devbrackets.android.exomedia.EMVideoView;

public class VideoActivity$$ViewBinder<T extends sg.com.brinezo.singdownloader.VideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.<Toolbar>castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.exoMedia_VideoView, "field 'exoMedia_VideoView'");
    target.exoMedia_VideoView = finder.<EMVideoView>castView(view, R.id.exoMedia_VideoView, "field 'exoMedia_VideoView'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.exoMedia_VideoView = null;
  }
}
