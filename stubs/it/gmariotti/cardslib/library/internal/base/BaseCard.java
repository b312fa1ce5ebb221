// Stand-in for cardslib (com.github.gabrielemariotti.cards:cardslib-core 2.x), not served here.
package it.gmariotti.cardslib.library.internal.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.view.base.CardViewWrapper;

/**
 * Common part of cards and card parts: the context, the inner layout and the view that shows it.
 */
public abstract class BaseCard {

    protected Context mContext;

    protected int mInnerLayout = -1;

    protected CardViewWrapper mCardView;

    public BaseCard(Context context) {
        mContext = context;
    }

    /**
     * Inflates the inner layout, adds it to parent and lets the card fill it in.
     */
    public View getInnerView(Context context, ViewGroup parent) {
        if (mInnerLayout > -1) {
            View view = LayoutInflater.from(context).inflate(mInnerLayout, parent, false);
            if (parent != null)
                parent.addView(view);
            setupInnerViewElements(parent, view);
            return view;
        }
        return null;
    }

    /**
     * Override to set the values of the views inside the inner layout.
     */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }

    public Context getContext() {
        return mContext;
    }

    public CardViewWrapper getCardView() {
        return mCardView;
    }

    public void setCardView(CardViewWrapper cardView) {
        mCardView = cardView;
    }
}
