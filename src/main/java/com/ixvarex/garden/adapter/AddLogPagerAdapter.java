/*
 * Supplies the three pages of the add-log screen (status, measures and images) as fragments, each
 * given the owning AddLogActivity as its listener. The pager asks getItem for a fragment when it
 * first needs a page, and each such call also hides the soft keyboard. setPrimaryItem records the
 * page currently shown, so the activity can reach it through getPrimaryFragment. The activity is
 * held weakly, so every method that calls activityRef.get() assumes the activity is still alive.
 */
package com.ixvarex.garden.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.AddLogActivity;
import com.ixvarex.garden.fragment.addlog.AddLogImageFragment;
import com.ixvarex.garden.fragment.addlog.AddLogMeasureFragment;
import com.ixvarex.garden.fragment.addlog.AddLogStatusFragment;

import java.lang.ref.WeakReference;

/**
 * Pager adapter for the add-log pages.
 */
public class AddLogPagerAdapter extends FragmentPagerAdapter {

  /**
   * Weak so the adapter does not keep the activity alive. getItem, getPageTitle and hideKeyboard
   * all dereference it.
   */
  private WeakReference<AddLogActivity> activityRef = null;

  /**
   * Last object passed to setPrimaryItem, held weakly; null until setPrimaryItem first runs.
   */
  private WeakReference<Fragment> primaryFragmentRef;

  /**
   * Add-log pager adapter constructor
   *
   * @param fm           the fm
   * @param activity     the activity
   */
  public AddLogPagerAdapter(FragmentManager fm, AddLogActivity activity) {
    super(fm);
    activityRef = new WeakReference<>(activity);
  }


  /* (non-Javadoc)
   * @see FragmentPagerAdapter#getCount()
   */
  @Override
  public int getCount() {
    //Status, Measures, Images
    return 3;
  }
  /* (non-Javadoc)
   * @see FragmentPagerAdapter#getItem(int)
   */
  @Override
  public Fragment getItem(int position) {
    Fragment fragment = null;
    Log.d("AddLogRecyclerVAdapter", "AddLogRecyclerViewAdapter-->getItem");
    // Positions 0 to 2 match getCount; any other position falls through and returns null.
    switch (position) {
      case 0:
        hideKeyboard();
        AddLogStatusFragment addLogStatus = AddLogStatusFragment.newInstance(position);
        fragment = addLogStatus;
        // Each page reports back to the activity through setListener. If the activity has been
        // collected, get() returns null and that null becomes the listener.
        addLogStatus.setListener(activityRef.get());
        Log.d("AddLogRecyclerVAdapter", "setListener to AddLogStatusFragment");
        break;
      case 1:
        hideKeyboard();
        AddLogMeasureFragment addLogMeasure = AddLogMeasureFragment.newInstance(position);
        fragment = addLogMeasure;
        addLogMeasure.setListener(activityRef.get());
        Log.d("AddLogRecyclerVAdapter", "setListener to PlantMeasuresFragment");
        break;
      case 2:
        hideKeyboard();
        AddLogImageFragment addLogImage = AddLogImageFragment.newInstance(position);
        fragment = addLogImage;
        addLogImage.setListener(activityRef.get());
        Log.d("AddLogRecyclerVAdapter", "setListener to AddLogImageFragment");
        break;
    }
    return fragment;
  }

  /**
   * Gets primary fragment.
   *
   * @return the primary fragment
   */
  public  Fragment getPrimaryFragment(){
    // Null before setPrimaryItem has run or once the fragment has been collected.
    return primaryFragmentRef != null ? primaryFragmentRef.get() : null;
  }
  /* (non-Javadoc)
   * @see FragmentPagerAdapter#getPageTitle(int)
   */
  @Override
  public CharSequence getPageTitle(int position) {
    CharSequence title = null;
    switch(position) {
      case 0:
        title = activityRef.get().getString(R.string.Status);
        break;
      case 1:
        title =activityRef.get().getString(R.string.Measures);
        break;
      case 2:
        title = activityRef.get().getString(R.string.Images);
        break;
    }
    return title;
  }

  @Override
  public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    // The pager may call setPrimaryItem again for the same page, so the reference is replaced only
    // when a different object becomes primary; != is an identity check.
    if(getPrimaryFragment()!=object  ){
      primaryFragmentRef = new WeakReference<>((Fragment)object);
    }
    super.setPrimaryItem(container, position, object);
  }

  public void hideKeyboard() {
    // With no focused view there is no window token to hide the keyboard from, so nothing happens.
    View view = activityRef.get().getCurrentFocus();
    if (view != null) {
      InputMethodManager imm = (InputMethodManager)activityRef.get().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }
}
