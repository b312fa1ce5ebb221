/*
 * Holds one premium offer's key, title and feature type for display, and maps the feature type to
 * a drawable icon that is looked up by name at run time.
 */
package com.ixvarex.garden.stock;

import android.content.Context;

import com.ixvarex.garden.activity.PremiumOfferActivity;

public class PremiumOfferItem {
    private String key;
    private String title;
    private PremiumOfferActivity.PremiumFeature type;

    /**
     * The id argument is stored as the key that getKey returns.
     */
    public PremiumOfferItem(String id, String title, PremiumOfferActivity.PremiumFeature type) {
        this.key = id;
        this.title = title;
        this.type = type;
    }

    /**
     * Returns false for every feature, whatever is passed.
     */
    public static boolean isAvailable(PremiumOfferActivity.PremiumFeature feature) {
        return false;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Looks up a drawable name per feature in the app's package. getIdentifier yields 0 when no
     * drawable has that name, and a null or unlisted type also gives 0, so callers must treat 0 as
     * meaning no icon.
     */
    public int getIconResId(Context context) {
        if (type != null)
            switch (type) {
                case TRENDS:
                    return context.getResources().getIdentifier("ic_noun_trend_94692_ffffff", "drawable", context.getPackageName());
                case HERBS:
                    return context.getResources().getIdentifier("ic_noun_mortar_and_pestle_1872834_ffffff", "drawable", context.getPackageName());
                case FLOWERS:
                    return context.getResources().getIdentifier("ic_noun_pollination_2373367_ffffff", "drawable", context.getPackageName());
                case PH_DETECTOR:
                    return context.getResources().getIdentifier("ic_noun_lab_1792980_ffffff", "drawable", context.getPackageName());
                case ADS_REMOVE:
                    return context.getResources().getIdentifier("ic_noun_ads_2421390_ffffff", "drawable", context.getPackageName());
                case MORE_WRITING:
                    return context.getResources().getIdentifier("ic_noun_pen_1736566_ffffff", "drawable", context.getPackageName());
                case SUPPORT_US:
                    return context.getResources().getIdentifier("ic_noun_like_837116_ff0000", "drawable", context.getPackageName());
                default:
                    return 0;
            }
        return 0;
    }

    public String getKey() {
        return key;
    }

    public PremiumOfferActivity.PremiumFeature getType() {
        return type;
    }
}
