/*
 * Moves a floating action button in step with an AppBarLayout and hides or shows it during
 * vertical nested scrolls. The constructor reads the theme's action bar size once into
 * toolbarHeight. onDependentViewChanged scales the button's vertical translation by how far the
 * app bar has moved relative to that height. onStartNestedScroll accepts vertical scrolls so that
 * onNestedScroll receives them and can toggle the button's visibility.
 */
package com.ixvarex.garden.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.MainActivity;

public class ScrollingFABBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {

  /**
   * Action bar height in pixels from the theme, fixed at construction; it is the divisor for the
   * app bar offset ratio.
   */
  private int toolbarHeight;

  public ScrollingFABBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.toolbarHeight = getActionBarSize(context);
  }

  @Override
  public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child,
                                 View dependency) {
    return dependency instanceof AppBarLayout;
  }

  @Override
  public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton fab,
                                        View dependency) {
    if (dependency instanceof AppBarLayout) {
      CoordinatorLayout.LayoutParams lp =
          (CoordinatorLayout.LayoutParams) fab
              .getLayoutParams();
      int fabBottomMargin = lp.bottomMargin;
      // The button slides by its own height plus bottom margin, so at ratio -1 it has moved fully
      // past its resting edge. Example: height 56, margin 16 gives 72; app bar Y of -28 with
      // toolbarHeight 56 gives ratio -0.5 and translationY +36, which moves the button down by
      // half that distance.
      int distanceToScroll = fab.getHeight() + fabBottomMargin;
      float ratio = dependency.getY() / (float) toolbarHeight;
      fab.setTranslationY(-distanceToScroll * ratio);
    }

    // Returning true reports that the child changed, even when the dependency is not an
    // AppBarLayout.
    return true;
  }

  public static int getActionBarSize(Context context) {

    final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
        new int[]{R.attr.actionBarSize});
    // getDimension returns pixels as a float, truncated here; the default 0 is used when the theme
    // lacks actionBarSize.
    int actionBarSize = (int) styledAttributes.getDimension(0, 0);
    // The TypedArray must be recycled once it has been read.
    styledAttributes.recycle();
    return (actionBarSize);
  }

  @Override
  public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                             View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                             int dyUnconsumed) {

    // Consumed scrolling toward the end of the content hides the FAB. Scrolling back shows it only
    // while MainActivity.fabVisible is set. A dyConsumed of 0 changes nothing.
    if (dyConsumed > 0) {
      if (child.getVisibility() == View.VISIBLE)
        child.hide();
    } else if (dyConsumed < 0) {
      if ((child.getVisibility() != View.VISIBLE) && MainActivity.fabVisible)
        child.show();
    }
  }

  @Override
  public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                                     View directTargetChild, View target, int nestedScrollAxes) {
    // Only an exact vertical-axis value is accepted here; any other combination is left to the
    // superclass.
    return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super
        .onStartNestedScroll(coordinatorLayout, child, directTargetChild, target,
            nestedScrollAxes);
  }
}
