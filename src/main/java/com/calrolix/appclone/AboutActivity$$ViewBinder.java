/*
 * Looks up the about screen's toolbar, title, icon and link views in the source and assigns them
 * to the activity's fields, failing with the given description if a required view is missing. bind
 * must run before those fields are used, and unbind clears them so the activity stops referencing
 * the views.
 */
package com.calrolix.appclone;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title_text_view, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.toolbar_title_text_view, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.ivIcon, "field 'ivLogo'");
    target.ivLogo = finder.castView(view, R.id.ivIcon, "field 'ivLogo'");
    // The found view stays in view after the cast, so the click listener below attaches to the
    // same link view that was assigned to tvLink.
    view = finder.findRequiredView(source, R.id.tvLink, "field 'tvLink' and method 'onClickLink'");
    target.tvLink = finder.castView(view, R.id.tvLink, "field 'tvLink'");
    // A debounced listener forwards each accepted click to onClickLink and ignores which view was
    // clicked.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickLink();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.tvTitle = null;
    target.ivLogo = null;
    target.tvLink = null;
  }
}
