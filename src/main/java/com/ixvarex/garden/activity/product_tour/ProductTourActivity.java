/*
 * Runs a one-time onboarding walkthrough. A ViewPager shows five layout-backed TourPageFragment
 * pages with a parallax transformer, four dot indicators and skip, next and done buttons. Every
 * way out of the tour writes WalkthroughEn=false to the MyApp_Settings preferences and opens
 * MainActivity. onCreate reads that flag before building any views, so later launches go straight
 * to MainActivity. The page-change listener drives indicator highlighting, button visibility and
 * the background swap, and reaching the fifth page, which has no indicator, ends the tour just as
 * the skip and done buttons do.
 */
package com.ixvarex.garden.activity.product_tour;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.FirebaseDatabaseUtil;
import com.ixvarex.garden.activity.MainActivity;
import com.nineoldandroids.view.ViewHelper;

import java.lang.ref.WeakReference;

public class ProductTourActivity extends AppCompatActivity {

    ViewPager pager;
    PagerAdapter pagerAdapter;
    LinearLayout indicators;
    Button skipButton;
    Button doneButton;
    ImageButton nextButton;
    /**
     * Weak self-reference used as the Context for the indicator views built in setupIndicators;
     * onCreate sets it before setupIndicators runs, so get() returns the live activity there.
     */
    WeakReference<ProductTourActivity> activityRef;

    /**
     * Adds one dot per real tour page (indices 0 to 3) to the circles container, each with 5 dp of
     * horizontal padding converted to pixels and rounded: at density 2.0, 5 * 2.0 + 0.5 = 10.5
     * truncates to 10 px, and at density 1.5 it gives 8 px. It must run after setContentView, and
     * it highlights dot 0 itself for the page shown at start.
     */
    private void setupIndicators() {
        indicators = (LinearLayout) findViewById(R.id.circles);
        float scale = this.getResources().getDisplayMetrics().density;
        int padding = (int) (5 *scale + 0.5f);
        for (int i = 0 ; i < 4; i++) {
            ImageView indicator = new ImageView(activityRef.get());
            indicator.setImageResource(R.drawable.ic_swipe_indicator_white_18dp);
            indicator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            indicator.setAdjustViewBounds(true);
            indicator.setPadding(padding, 0, padding, 0);
            indicators.addView(indicator);
        }
        highlightIndicator(0);
    }

    /**
     * Clears the first-start flag so the next onCreate redirects at once, then closes the tour
     * with a fade and opens MainActivity. apply() writes to disk asynchronously, but the in-memory
     * preferences change immediately. Reached from the skip and done buttons and from selecting
     * page 4.
     */
    private void finishTour(){
        SharedPreferences.Editor editor = getSharedPreferences("MyApp_Settings", MODE_PRIVATE).edit();
        editor.putBoolean("WalkthroughEn", false);
        editor.apply();

        overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);
        finish();
        Intent splashScreen = new Intent(ProductTourActivity.this, MainActivity.class);
        startActivity(splashScreen);
    }

    /**
     * Tints the dot at position with text_selected and removes the tint from the others. Positions
     * 0 to 4 all pass the guard, and for 4 no dot index matches, so all four end up untinted. It
     * needs the four children that setupIndicators adds.
     */
    private void highlightIndicator(int position) {
        if(position<5){
            for (int i = 0 ; i < 4; i++) {
                ImageView indicator = (ImageView)indicators.getChildAt(i);
                if (i == position) {
                    indicator.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.text_selected));
                } else {
                    indicator.setColorFilter(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
                }
            }
        }
    }

    /**
     * Records whether the pager is assumed to show its primary_material_light background, so
     * onPageScrolled calls setBackgroundColor only when that state flips rather than on every
     * scroll frame.
     */
    boolean defaultBackground = true;

    /**
     * Pins each page in place during a swipe and moves only its child views, so the content
     * slides, fades and rotates while the page frame stays still. ViewPager passes a position
     * relative to the centred page: 0 is centred, -1 is one page width to the left, 1 one width to
     * the right. Each child is looked up by id and skipped when the current page layout lacks it,
     * which lets one transformer serve all five layouts.
     */
    public static class ParallaxPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            View welcome_fragment = view.findViewById(R.id.welcome_fragment);

            View headingView = view.findViewById(R.id.heading);
            View contentView = view.findViewById(R.id.content);

            View a000View = view.findViewById(R.id.a000);
            View a001View = view.findViewById(R.id.a001);
            View frag2MainIVView = view.findViewById(R.id.frag2MainIV);
            View a002View = view.findViewById(R.id.a002);
            View a003View = view.findViewById(R.id.a003);
            View a006View = view.findViewById(R.id.a006);
            View a008View = view.findViewById(R.id.a008);
            View a010View = view.findViewById(R.id.a010);
            View a011View = view.findViewById(R.id.a011);
            View a007View = view.findViewById(R.id.a007);
            View a012View = view.findViewById(R.id.a012);
            View a013View = view.findViewById(R.id.a013);


            // Cancels the pager's own horizontal offset for a page to the right of centre: with
            // pageWidth 1080 and position 0.25, translationX is -270, so the page stays where it
            // would be if centred.
            if (0 <= position && position < 1) { // Step 3a, translate the content if it is present
                ViewHelper.setTranslationX(view, -position * pageWidth);
            }
            // Applies the same cancellation to the page on the left: position -0.25 gives +270 px.
            // With the branch above, both visible pages sit on top of each other, and only the
            // child offsets below show the motion.
            if (-1 < position && position < 0) { // Step 4a, bring the content back when returning to previous
                float xTranslation = pageWidth*(-position);
                ViewHelper.setTranslationX(view, xTranslation);
            }
            // Pages one width away or further keep their translation. The centred page at exactly
            // 0 has just had its translation reset to 0 by the first branch. In both cases the
            // child effects below are skipped.
            if (position <= -1 || position >= 1) {
                // Step 2, don't add slide animation to position outside the scope of interest. View is already off-screen and can't move anyway.
                return;
            } else if (position == 0) {
                // assume it is already at its natural position.
                return;
            }

            if (welcome_fragment != null) {// Step 3b, fade the fragment out
                ViewHelper.setAlpha(welcome_fragment, 1 - Math.abs(position));
            }

            if (headingView != null) {// Step 3b, fade the fragment out
                // Step 3c, translate text and unveil using a slide reveal manner in opposite direction
                ViewHelper.setTranslationX(headingView, pageWidth * position);
                ViewHelper.setAlpha(headingView, 1 - Math.abs(position));
            }
            // Heading and content move by the full page offset and fade linearly: at position 0.25
            // on a 1080 px page they shift 270 px with alpha 0.75, and alpha reaches 0 as the page
            // goes fully off.
            if (contentView != null) {
                ViewHelper.setTranslationX(contentView, pageWidth * position);
                ViewHelper.setAlpha(contentView, 1 - Math.abs(position));
            }

            if (a000View != null) {
                // Step 3c, translate text and unveil using a slide reveal manner in opposite direction
                ViewHelper.setTranslationX(a000View, pageWidth * position);
            }
            // Rotation in degrees grows with the offset: 1080 * 0.25 / 10 = 27 degrees, rising
            // toward 108 degrees as position nears 1.
            if (frag2MainIVView != null) {
                ViewHelper.setRotation(frag2MainIVView, pageWidth * position/10);
            }
            if (a001View != null) {
                // Step 3c, translate text and unveil using a slide reveal manner in opposite direction
                ViewHelper.setTranslationX(a001View, pageWidth * position);
            }
            // pageWidth / 2 is integer division done before multiplying, so an odd width is
            // truncated first: 1081 / 2 = 540, then 540 * 0.25 = 135 px. The 1.5, 1.2, 1.3 and 1.8
            // divisors below are double divisions, so those views move at different fractions of
            // the page offset and separate into layers.
            if (a003View != null) {
                ViewHelper.setTranslationX(a003View, pageWidth / 2 * position);
            }
            if (a006View != null) {
                ViewHelper.setTranslationX(a006View, pageWidth / 2 * position);
            }
            if (a008View != null) {
                ViewHelper.setTranslationX(a008View, (float) (pageWidth / 1.5 * position));
            }
            if (a010View != null) {
                ViewHelper.setTranslationX(a010View, pageWidth / 2 * position);
            }
            if (a011View != null) {
                ViewHelper.setTranslationX(a011View, pageWidth / 2 * position);
            }
            if (a007View != null) {
                ViewHelper.setTranslationX(a007View, (float) (pageWidth / 1.2 * position));
            }
            if (a012View != null) {
                ViewHelper.setTranslationX(a012View, (float) (pageWidth / 1.3 * position));
            }
            if (a013View != null) {
                ViewHelper.setTranslationX(a013View, (float) (pageWidth / 1.8 * position));
            }
            if (a002View != null) {
                ViewHelper.setTranslationX(a002View, (float) (pageWidth / 1.2 * position));
            }
        }
    }
    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FirebaseDatabaseUtil.getDatabase();
        super.onCreate(savedInstanceState);
        // Starts an asynchronous dynamic-link lookup on the launching intent. The listeners are
        // registered with this activity, so the Tasks API removes them when the activity stops. A
        // null result means the intent carried no link.
        com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<com.google.firebase.dynamiclinks.PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(com.google.firebase.dynamiclinks.PendingDynamicLinkData pendingDynamicLinkData) {
                        if (pendingDynamicLinkData == null) {
                            Log.d("ProductTourActivity", "getInvitation: no data");
                            return;
                        }
                        pendingDynamicLinkData.getLink();
                        com.google.firebase.appinvite.FirebaseAppInvite dynamicLink = com.google.firebase.appinvite.FirebaseAppInvite.getInvitation(pendingDynamicLinkData);
                        if (dynamicLink != null) {
                            dynamicLink.getInvitationId();
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("ProductTourActivity", "getDynamicLink:onFailure", e);
                    }
                });

        Log.d("ProductTourActivity", "onCreate: START");

        // Must be set before setupIndicators, which uses it as the Context for new views.
        activityRef = new WeakReference<>(this);

        SharedPreferences getPrefs = getSharedPreferences("MyApp_Settings", MODE_PRIVATE);
        // Defaults to true when the key has never been written, so a fresh install sees the tour;
        // finishTour stores false.
        Boolean isFirstStart = getPrefs.getBoolean("WalkthroughEn", true);

        // If previously app launched, dont show this screen.
        if (!isFirstStart) {
            // Later launches skip all view setup and pager stays null, which is why onDestroy
            // checks it.
            Intent mainIntent = new Intent(ProductTourActivity.this, MainActivity.class);
            startActivity(mainIntent);
            finish();
            Log.d("ProductTourActivity", "onCreate: DONE 2");
            return;
        }

        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_tutorial);

        skipButton = findViewById(R.id.skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finishTour();
            }
        });

        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Moves to the next page with animation. The button is hidden on page 3, so it
                // never moves the pager onto page 4.
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        });

        doneButton = findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finishTour();
            }
        });

        // Instantiate a ViewPager and a PagerAdapter.
        pager = (ViewPager) findViewById(R.id.pager);
        // Five pages: pages 0 to 3 carry the tour, and page 4 exists so that swiping past the last
        // tour page triggers finishTour through onPageSelected.
        pagerAdapter = new TourPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // true asks the pager to draw pages from last to first, which decides which of two pinned,
        // overlapping pages is drawn on top.
        pager.setPageTransformer(true, new ParallaxPageTransformer() );

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // position is the left page of the pair on screen. Position 3 with a positive offset
            // means a drag from the last tour page toward page 4, so the background turns
            // transparent for that swipe and is restored once any other pair is showing.
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Drop the default background while scrolling past the fourth page
                if (position == 3 && positionOffset>0) {
                    if(defaultBackground){
                        pager.setBackgroundColor(Color.TRANSPARENT);
                        defaultBackground = false;
                    }
                } else {
                    if (!defaultBackground) {
                        pager.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.primary_material_light));
                        defaultBackground = true;
                    }
                }
            }

            // Page 3 swaps skip and next for done, pages 0 to 2 restore them, and page 4 ends the
            // tour. highlightIndicator runs first for every position, which leaves no dot lit on
            // page 4.
            public void onPageSelected(int position) {
                highlightIndicator(position);
                if (position == 3) {
                    skipButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                } else if (position < 3) {
                    skipButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.GONE);
                } else if (position == 4) {
                    finishTour();
                }
            }

            public void onPageScrollStateChanged(int state) {

            }
        });
        setupIndicators();
        Log.d("ProductTourActivity", "onCreate: DONE");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pager is null when onCreate redirected early. Removing the listeners drops their
        // references to this activity.
        if (pager!=null)
            pager.clearOnPageChangeListeners();

    }

    /**
     * Static, so it holds no implicit reference to the activity.
     */
    private static class TourPagerAdapter extends FragmentStatePagerAdapter {
        public TourPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each page is a TourPageFragment that only inflates the layout passed here. Positions
         * outside 0 to 4 would return null, but getCount of 5 keeps the pager from asking for
         * them.
         */
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return TourPageFragment.create(R.layout.welcome_fragment1);
                case 1:
                    return TourPageFragment.create(R.layout.welcome_fragment2);
                case 2:
                    return TourPageFragment.create(R.layout.welcome_fragment3);
                case 3:
                    return TourPageFragment.create(R.layout.welcome_fragment4);
                case 4:
                    return TourPageFragment.create(R.layout.welcome_fragment5);
            }
            return null;
        }

        public int getCount() {
            return 5;
        }
    }

}
