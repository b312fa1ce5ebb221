/*
 * Supplies the tab pages of the plant detail screen: a notification list, a log list, and, when
 * the adapter is built in extended mode, a measures page. Each page fragment receives the detail
 * activity as its listener. The activity is read through a weak reference, so the adapter does not
 * keep it alive. setPrimaryItem tracks the page on screen for getCurrentFragment. Because the
 * extended flag is fixed at construction, the count, titles and fragments stay in step for the
 * adapter's whole life.
 */
package com.ixvarex.garden.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.PlantDetailActivity;
import com.ixvarex.garden.fragment.LogPlantListFragment;
import com.ixvarex.garden.fragment.PlantMeasuresFragment;
import com.ixvarex.garden.fragment.PlantNotificationListFragment;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class PlantDetailPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Set once in the constructor; it decides whether the third page, measures, exists.
	 */
	boolean extended = false;
	private  WeakReference<Fragment> currentFragment;
	private WeakReference<PlantDetailActivity> activityRef = null;

	public PlantDetailPagerAdapter(FragmentManager fm, PlantDetailActivity ctx, boolean isExtendet) {
		super(fm);

		activityRef = new WeakReference<>(ctx);

		extended  = isExtendet;
	}

	@Override
	public int getCount() {
		// With extended set, positions 0 to 2 are shown (notifications, log, measures); otherwise
		// only 0 and 1 are shown.
		return extended ? 3 : 2;
	}

	@Override
	public CharSequence getPageTitle(int pos) {

		Locale l = Locale.getDefault();
		// Titles follow getItem's order. In extended mode, position 2 takes the measures title; in
		// the plain layout, only positions 0 and 1 fall within getCount.
		if( extended ) {

			switch (pos) {
				case 0:
					return activityRef.get().getString(R.string.plant_detail_title_1).toUpperCase(l);
				case 1:
					return activityRef.get().getString(R.string.Log).toUpperCase(l);
				case 2:
					return activityRef.get().getString(R.string.plant_detail_title_2).toUpperCase(l);
				case 3:
					return activityRef.get().getString(R.string.title_section3).toUpperCase(l);
				case 4:
					return activityRef.get().getString(R.string.title_section4).toUpperCase(l);
				case 5:
					return activityRef.get().getString(R.string.title_section5).toUpperCase(l);
				case 6:
					return activityRef.get().getString(R.string.title_section6).toUpperCase(l);
			}
		} else {
			if( pos == 0 ) {
				return activityRef.get().getString(R.string.plant_detail_title_1).toUpperCase(l);
			}
			else if( pos == 1 ) {
				return activityRef.get().getString(R.string.Log).toUpperCase(l);
			}
			else if( pos == 2 ) {
				return activityRef.get().getString(R.string.title_section3).toUpperCase(l);
			}
			else if( pos == 3 ) {
				return activityRef.get().getString(R.string.title_section4).toUpperCase(l);
			}
			else if( pos == 4 ) {
				return activityRef.get().getString(R.string.title_section5).toUpperCase(l);
			}
			else if( pos == 5 ) {
				return activityRef.get().getString(R.string.title_section6).toUpperCase(l);
			}

		}
		return null;
	}
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// A new weak reference is created only when the primary fragment actually changes.
		if (getCurrentFragment() != object) {
			this.currentFragment = new WeakReference<Fragment>((Fragment) object);
		}

		super.setPrimaryItem(container, position, object);
	}


	@Override
	public Fragment getItem(int position) {

		Fragment f = null;

		// Both branches create the notification fragment at 0 and the log fragment at 1 in the
		// same way, each wired to the activity as listener; extended mode adds the measures
		// fragment at 2.
		if( extended ) {

			switch( position ) {

			case 0 :
				f = PlantNotificationListFragment.newInstance( position );
                 ((PlantNotificationListFragment)f).setListener(activityRef.get());
				break;
			case 1 :
                f = LogPlantListFragment.newInstance( position  );
                ((LogPlantListFragment)f).setListener(activityRef.get());
                break;
			case 2 :
				f = PlantMeasuresFragment.newInstance( position );
				((PlantMeasuresFragment)f).setListener(activityRef.get());
                break;
			}
		} else {

			switch( position ) {

			case 0 :
				f = PlantNotificationListFragment.newInstance( position );
				((PlantNotificationListFragment)f).setListener(activityRef.get());
				break;
			case 1 :
				f = LogPlantListFragment.newInstance( position  );
				((LogPlantListFragment)f).setListener(activityRef.get());
				break;
			}
		}
		return f;
	}

	public Fragment getCurrentFragment() {
		return currentFragment != null ? currentFragment.get() : null;
	}
}
