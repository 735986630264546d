/*
 * Binds the five view fields that MainActivity marks with @Bind. bind finds each required view by
 * its id in the given source, casts it to the field's type and assigns it to the target. unbind
 * sets the same five fields back to null. ButterKnife.bind(this) in MainActivity.onCreate drives
 * bind, so toolbar, tabLayout, viewPager and both AdViews can be used only after that call.
 */
package sg.com.brinezo.singdownloader;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView is given the field description so that, if the id is absent from the
    // source, ButterKnife's error names the field that could not be filled.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.adView_Top, "field 'adView_Top'");
    target.adView_Top = finder.castView(view, R.id.adView_Top, "field 'adView_Top'");
    view = finder.findRequiredView(source, R.id.adView_Panel, "field 'adView_Panel'");
    target.adView_Panel = finder.castView(view, R.id.adView_Panel, "field 'adView_Panel'");
  }

  @Override
  public void unbind(T target) {
    // After this the target must not touch these views; any access would see null.
    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.adView_Top = null;
    target.adView_Panel = null;
  }
}
