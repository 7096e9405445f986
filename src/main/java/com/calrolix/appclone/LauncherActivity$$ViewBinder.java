/*
 * Wires LauncherActivity's layout views into its fields and hooks the clone button to its click
 * handler. bind looks up each view by id in the source, casts it to the field's type and stores it
 * on the target. unbind clears those same six fields so the activity no longer holds the views.
 */
package com.calrolix.appclone;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LauncherActivity$$ViewBinder<T extends LauncherActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with the quoted field description if the id is absent, so all
   * six views must exist in the layout passed as source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.containerMain, "field 'mContainerMain'");
    target.mContainerMain = finder.castView(view, R.id.containerMain, "field 'mContainerMain'");
    view = finder.findRequiredView(source, R.id.containerApps, "field 'mContainerApps'");
    target.mContainerApps = finder.castView(view, R.id.containerApps, "field 'mContainerApps'");
    view = finder.findRequiredView(source, R.id.rvApp, "field 'rvApps'");
    target.rvApps = finder.castView(view, R.id.rvApp, "field 'rvApps'");
    view = finder.findRequiredView(source, R.id.containerProgress, "field 'mContainerProgress'");
    target.mContainerProgress = finder.castView(view, R.id.containerProgress, "field 'mContainerProgress'");
    view = finder.findRequiredView(source, R.id.btn_clone, "field 'fabButton' and method 'onCloneClicked'");
    target.fabButton = finder.castView(view, R.id.btn_clone, "field 'fabButton'");
    // The debouncing listener ignores taps that arrive before its re-enable message runs on the
    // main thread, so a quick double tap calls onCloneClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloneClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mContainerMain = null;
    target.mContainerApps = null;
    target.rvApps = null;
    target.mContainerProgress = null;
    target.fabButton = null;
  }
}
