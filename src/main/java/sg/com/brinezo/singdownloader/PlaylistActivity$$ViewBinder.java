/*
 * Connects a playlist editing screen to its layout: bind finds six views by id in the source and
 * assigns each to the matching field on the activity, and unbind sets those same six fields back
 * to null.
 */
package sg.com.brinezo.singdownloader;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.woxthebox.draglistview.DragListView;

public class PlaylistActivity$$ViewBinder<T extends sg.com.brinezo.singdownloader.PlaylistActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView and castView pair fails when the id is absent or the view has another
   * type, and the quoted field name is carried into that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.appBarLayout, "field 'appBarLayout'");
    target.appBarLayout = finder.<AppBarLayout>castView(view, R.id.appBarLayout, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = finder.<CollapsingToolbarLayout>castView(view, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.<Toolbar>castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.editText, "field 'editText'");
    target.editText = finder.<EditText>castView(view, R.id.editText, "field 'editText'");
    // The drag list gets its adapter later, in the activity's onCreate, once this field is set.
    view = finder.findRequiredView(source, R.id.dragListView, "field 'dragListView'");
    target.dragListView = finder.<DragListView>castView(view, R.id.dragListView, "field 'dragListView'");
    view = finder.findRequiredView(source, R.id.floatingActionButton, "field 'floatingActionButton'");
    target.floatingActionButton = finder.<FloatingActionButton>castView(view, R.id.floatingActionButton, "field 'floatingActionButton'");
  }

  /**
   * After unbind the activity holds no view references, so any code reading these fields
   * afterwards sees null.
   */
  @Override public void unbind(T target) {
    target.appBarLayout = null;
    target.collapsingToolbarLayout = null;
    target.toolbar = null;
    target.editText = null;
    target.dragListView = null;
    target.floatingActionButton = null;
  }
}
