/*
 * Builds the plant-category chooser. Once the host activity exists, setupCards may add a suffix to
 * two card titles, loads each category icon with Picasso at a padded square size, and attaches
 * click handlers. Most handlers delegate to MainActivity.openPlantDictionary with a category, four
 * booleans and an unlock type. The herb icon instead runs its own EULA, share and purchase check,
 * then either asks the ChooseKindListener for an unlock or starts PlantDictionaryListActivity. The
 * search menu item captured when the menu is built has its listeners detached when that menu is
 * destroyed.
 */
package com.ixvarex.garden.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ixvarex.garden.R;
import com.ixvarex.garden.activity.IapApplication;
import com.ixvarex.garden.activity.MainActivity;
import com.ixvarex.garden.activity.PlantDictionaryListActivity;
import com.ixvarex.garden.stock.PlantDictionaryC;
import com.ixvarex.tools.AppFlags;
import com.ixvarex.tools.ImageTransform;

import app.plant.card.UnlockType;

import java.util.Locale;

public class ChooseKindFragment extends AddLogFragment {
    /**
     * Log entries carry MainActivity's simple class name as their tag, not this fragment's.
     */
    private static final String logTag = MainActivity.class.getSimpleName();
    private MenuItem searchItem;
    /* The fragment argument representing the section number for a fragment. */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Stores the section number in the arguments bundle, which the framework keeps when it
     * re-creates the fragment, unlike a constructor parameter.
     */
    public static ChooseKindFragment newInstance(int sectionNumber) {
        ChooseKindFragment fragment = new ChooseKindFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Receives unlock requests from requestUnlock; the host sets it through setListener and
     * onDestroy clears it, so it is null outside that window.
     */
    ChooseKindListener listener = null;

    /**
     * Looks up cards and icons through the activity rather than the fragment view, so the
     * fragment's layout must already be attached, which onActivityCreated ensures. Each category
     * gets its own independent block of icon loading and click wiring.
     */
    public void setupCards() {
        // Extra pixels added to each side of the requested icon size, with centerCrop trimming the
        // overflow; for example, a 100 px dimension requests a 125×125 image.
        final int cardSideCut = 25;
        PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        // The CardView results are held as FrameLayout, which CardView extends; only
        // setOnClickListener is used on them.
        final FrameLayout vegetables = getActivity().<CardView>findViewById(R.id.vegetablesCard);
        final FrameLayout herbs = getActivity().<CardView>findViewById(R.id.herbsCard);
        final FrameLayout flowers = getActivity().<CardView>findViewById(R.id.flowersCard);
        final FrameLayout fruits = getActivity().<CardView>findViewById(R.id.fruitsCard);
        final FrameLayout orchids = getActivity().<CardView>findViewById(R.id.orchidCard);
        ImageView herbIB = (ImageView) getActivity().findViewById(R.id.choose1IB);
        ImageView vegIB = (ImageView) getActivity().findViewById(R.id.choose2IB);
        ImageView flowerIB = (ImageView) getActivity().findViewById(R.id.choose3IB);
        ImageView fruitIB = (ImageView) getActivity().findViewById(R.id.choose4IB);
        ImageView orchidIB = (ImageView) getActivity().findViewById(R.id.choose5IB);

        Locale locale = null;
        // API 24 and newer expose a locale list whose first entry is the primary locale; older
        // releases only have the single configuration locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }
        String country = null;
        // country stays null without a locale and may be an empty string when the locale has no
        // region; neither passes the check below.
        if (locale != null) {
            country = locale.getCountry();
        }
        Log.d(logTag, "openGoogleAppInvitation: " + country);

        // US users see the free categories marked in the card titles
        if (country != null && country.matches("US")) {
            // Reached only when the region is exactly "US", because String.matches must cover the
            // whole string, so "USA" fails. A literal suffix is appended to the localized title.
            final TextView vegetablesTV = getActivity().<TextView>findViewById(R.id.vegInfoTitleTV);
            vegetablesTV.setText(getString(R.string.VEGETABLES) + " (FREE)");

            final TextView flowersTV = getActivity().<TextView>findViewById(R.id.flowerInfoTitleTV);
            flowersTV.setText(getString(R.string.FLOWERS) + " (FREE)");
        }


        // Herb
        RequestCreator herb = Picasso.get().load(R.drawable.icon_d_rosemary);
        // Requests the card image dimension plus cardSideCut in both directions; getDimension
        // returns pixels as a float, truncated by the cast before the padding is added.
        herb.resize((int) getResources().getDimension(R.dimen.card_activity_main_without_image_size) + cardSideCut,
                (int) getResources().getDimension(R.dimen.card_activity_main_without_image_size) + cardSideCut);
        herb.centerCrop();
        // ImageTransform runs after the resize and crop; the same chain repeats for every category
        // below.
        herb.transform(new ImageTransform());
        herb.into(herbIB);
        // The herb icon does not call openPlantDictionary. It ignores taps while MainActivity is
        // still loading the dictionary and checks EULA consent. Then it either requests an unlock
        // or opens the herb list directly.
        herbIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences settings = getActivity().getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);

                if (((MainActivity) getActivity()).isDictionaryLoading()) {
                    return;
                }
                // Consent defaults to true when the preference was never written, so only a stored
                // false shows the refusal toast.
                if (Boolean.valueOf(settings.getBoolean("UserAgree2Eula", true))) {
                    Boolean userAlreadyFB_SharedTheApp = settings.getBoolean("userAlreadyFB_SharedTheApp", false);
                    Boolean userAlreadyGPlus_SharedTheApp = settings.getBoolean("userAlreadyGpluse_SharedTheApp", false);
                    IapApplication app = (IapApplication) (getContext()).getApplicationContext();
                    Boolean val = IapApplication.isProductPurchased(UnlockType.UNLOCK_HERB_INFO);
                    // Having shared through either channel, or owning the herb purchase, is enough
                    // to open the list. Only when all three are false is an unlock requested, and
                    // that call needs a listener to be set.
                    if (!userAlreadyFB_SharedTheApp && !userAlreadyGPlus_SharedTheApp && !val) {
                        requestUnlock(UnlockType.UNLOCK_HERB_INFO);
                    } else {
                        Intent intent = new Intent(getActivity().getApplicationContext(), PlantDictionaryListActivity.class);
                        intent.putExtra("PLANT_TYPE", "HERB");
                        getActivity().startActivity(intent);
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.refused2license_agreement_toast), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Listen to the card click so it can go to the appropriate activity
        herbs.setOnClickListener(new View.OnClickListener() {
            // The herb card, unlike the herb icon, leaves all gating to openPlantDictionary,
            // passing the first two flags set and the herb unlock type.
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).openPlantDictionary(view, PlantDictionaryC.PlantCategory.HERB, true, true, false, false, UnlockType.UNLOCK_HERB_INFO);
            }
        });

        // Vegetable
        RequestCreator veg = Picasso.get().load(R.drawable.icon_d_carrot);
        veg.resize((int) getResources().getDimension(R.dimen.card_activity_main_without_image_size) + cardSideCut,
                (int) getResources().getDimension(R.dimen.card_activity_main_without_image_size) + cardSideCut);
        veg.centerCrop();
        veg.transform(new ImageTransform());
        veg.into(vegIB);
        // Vegetables pass every flag false and no unlock type from both the icon and the card, so
        // no unlock type reaches openPlantDictionary for this category.
        vegIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).openPlantDictionary(view, PlantDictionaryC.PlantCategory.VEG, false, false, false, false, null);
            }
        });
        vegetables.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).openPlantDictionary(view, PlantDictionaryC.PlantCategory.VEG, false, false, false, false, null);
            }
        });

        // Flower
        RequestCreator flower = Picasso.get().load(R.drawable.icon_d_larkspur);
        flower.resize((int) getResources().getDimension(R.dimen.card_activity_main_without_image_size) + cardSideCut,
                (int) getResources().getDimension(R.dimen.card_activity_main_without_image_size) + cardSideCut);
        flower.centerCrop();
        flower.transform(new ImageTransform());
        flower.into(flowerIB);
        // For flowers only the card responds to taps. With AppFlags.unlockAll set, the third and
        // fourth flags drop to false while the unlock type stays the same.
        flowers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppFlags.unlockAll) {
                    ((MainActivity) getActivity()).openPlantDictionary(view, PlantDictionaryC.PlantCategory.FLOWER, false, false, true, true, UnlockType.UNLOCK_FLOWER_INFO);
                } else {
                    ((MainActivity) getActivity()).openPlantDictionary(view, PlantDictionaryC.PlantCategory.FLOWER, false, false, false, false, UnlockType.UNLOCK_FLOWER_INFO);
                }
            }
        });

        // Fruit
        RequestCreator fruit = Picasso.get().load(R.drawable.icon_d_strawberry);
        fruit.resize((int) getResources().getDimension(R.dimen.card_activity_main_without_image_size) + cardSideCut,
                (int) getResources().getDimension(R.dimen.card_activity_main_without_image_size) + cardSideCut);
        fruit.centerCrop();
        fruit.transform(new ImageTransform());
        fruit.into(fruitIB);
        fruits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When AppFlags.unlockAll is set, the fruit card passes false for its last boolean
                // flag; fruit is gated by the herb unlock, as in CompanionCard2.
                if (!AppFlags.unlockAll) {
                    ((MainActivity) getActivity()).openPlantDictionary(view, PlantDictionaryC.PlantCategory.FRUIT, false, false, false, true, UnlockType.UNLOCK_HERB_INFO);
                } else {
                    ((MainActivity) getActivity()).openPlantDictionary(view, PlantDictionaryC.PlantCategory.FRUIT, false, false, false, false, UnlockType.UNLOCK_HERB_INFO);
                }
            }
        });

        // Orchid
        RequestCreator orchid = Picasso.get().load(R.drawable.icon_d_phalaenopsis);
        orchid.resize((int) getResources().getDimension(R.dimen.card_activity_main_without_image_size) + cardSideCut,
                (int) getResources().getDimension(R.dimen.card_activity_main_without_image_size) + cardSideCut);
        orchid.centerCrop();
        orchid.transform(new ImageTransform());
        orchid.into(orchidIB);
        // Orchids follow the fruit pattern: unlockAll clears only the fourth flag, and the orchid
        // unlock type is passed either way.
        orchids.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppFlags.unlockAll) {
                    ((MainActivity) getActivity()).openPlantDictionary(view, PlantDictionaryC.PlantCategory.ORCHID, false, false, false, true, UnlockType.UNLOCK_ORCHID_INFO);
                } else {
                    ((MainActivity) getActivity()).openPlantDictionary(view, PlantDictionaryC.PlantCategory.ORCHID, false, false, false, false, UnlockType.UNLOCK_ORCHID_INFO);
                }
            }
        });
    }

    /**
     * Forwards to the listener without a null check, so it must only run between setListener and
     * onDestroy.
     */
    void requestUnlock(UnlockType id) {
        listener.onUnlockRequested(id);
    }

    public void setListener(ChooseKindListener listener) {
        this.listener = listener;
    }

    /**
     * Cards are wired here rather than in onCreateView because setupCards searches the activity's
     * view hierarchy, which contains this fragment's layout only once the view is attached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(logTag, "**** onActivityCreated ****");
        setupCards();
    }

    /**
     * Keeps the search item so onDestroyOptionsMenu can detach its listeners; findItem returns
     * null if the menu has no searchBtn entry.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        searchItem = menu.findItem(R.id.searchBtn);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_choose_kind_dictionary, container, false);
    }

    /**
     * Drops the listener reference so the host is not held past the fragment's lifetime.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        setListener(null);
    }

    /**
     * Clears the SearchView's query, search-click and close listeners so their callbacks stop
     * firing, then forgets the item. It relies on onCreateOptionsMenu having stored a non-null
     * item.
     */
    @Override
    public void onDestroyOptionsMenu() {
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(null);
        searchView.setOnSearchClickListener(null);
        searchView.setOnCloseListener(null);
        searchItem = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "**** onResume ****");
    }

    /**
     * Implemented by the host to handle the herb icon's unlock request, receiving the UnlockType
     * that gates the category.
     */
    public interface ChooseKindListener {
        void onUnlockRequested(UnlockType id);
    }
}
