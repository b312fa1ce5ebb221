/*
 * Supplies the two pages of the main screen's ViewPager: a plant list page, and a dictionary page
 * whose fragment reports to the main activity. The activity is held weakly and is read through the
 * reference on each title or fragment request. setPrimaryItem records the fragment on screen, and
 * getCurrentFragment returns it while that fragment is still reachable.
 */
package com.ixvarex.garden.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.MainActivity;
import com.ixvarex.garden.fragment.ChooseKindFragment;
import com.ixvarex.garden.fragment.MainPlantListFragment;
import com.ixvarex.garden.fragment.MoreAppsFragment;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class MainPagerAdapter extends FragmentPagerAdapter {

	private WeakReference<MainActivity> activityRef = null;
	private WeakReference<Fragment> currentFragment;

	public MainPagerAdapter(FragmentManager fm, MainActivity ctx) {

		super(fm);
		activityRef = new WeakReference <> (ctx);

	}

	@Override
	public int getCount() {
		// The page count is fixed at two, so the pager asks only for position 0 (plant list) and
		// position 1 (dictionary chooser) in getItem and getPageTitle.
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		// Titles are string resources upper-cased with the device's default locale, so case rules
		// follow the user's language.
		Locale l = Locale.getDefault();

		switch (position) {
			case 0:
				return activityRef.get().getString(R.string.my_plants).toUpperCase(l);

			case 2:
			case 3:
				return activityRef.get().getString(R.string.title_section4).toUpperCase(l);
			case 1:
				return activityRef.get().getString(R.string.dictionary).toUpperCase(l);
			case 4:
				return activityRef.get().getString(R.string.title_section5).toUpperCase(l);
			case 5:
				return activityRef.get().getString(R.string.title_section6).toUpperCase(l);
		}
		return null;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {

		// A new weak reference is created only when the primary fragment changes, since the pager
		// calls this method repeatedly for the same page.
		if (getCurrentFragment() != object) {
			this.currentFragment = new WeakReference<Fragment>((Fragment) object);
		}

		super.setPrimaryItem(container, position, object);

	}

	@Override
	public Fragment getItem(int position) {

		Fragment f = null;

			switch (position) {

				case 0:
					f =  MainPlantListFragment.newInstance( position );
					break;
				case 1:
					// The dictionary fragment gets the activity as its listener at creation; if
					// the activity has been collected, the listener passed is null.
					f =  ChooseKindFragment.newInstance( position  );
					((ChooseKindFragment)f).setListener(activityRef.get());
					break;
				case 2:
					f =  MoreAppsFragment.newInstance( position  );
					break;
				default:
					f =  MainPlantListFragment.newInstance( position );
					break;
			}
		return f;
	}

	public Fragment getCurrentFragment() {
		return currentFragment != null ? currentFragment.get() : null;
	}
}
