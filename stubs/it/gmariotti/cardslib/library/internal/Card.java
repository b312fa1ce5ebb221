// Stand-in for cardslib (com.github.gabrielemariotti.cards:cardslib-core 2.x), not served here.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.base.BaseCard;

/**
 * A card: an inner layout shown by a CardView, with an optional expand part and click listener.
 */
public class Card extends BaseCard {

    protected static String TAG = "Card";

    protected boolean mIsClickable = false;

    protected boolean mShadow = true;

    protected boolean mIsExpanded = false;

    protected CardExpand mCardExpand;

    protected OnCardClickListener mOnClickListener;

    public Card(Context context, int innerLayout) {
        super(context);
        mInnerLayout = innerLayout;
    }

    public void addCardExpand(CardExpand cardExpand) {
        mCardExpand = cardExpand;
    }

    public CardExpand getCardExpand() {
        return mCardExpand;
    }

    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    public OnCardClickListener getOnClickListener() {
        return mOnClickListener;
    }

    /**
     * Sets the listener invoked when the card is clicked; a null listener makes the card not clickable.
     */
    public void setOnClickListener(OnCardClickListener onClickListener) {
        mIsClickable = onClickListener != null;
        mOnClickListener = onClickListener;
    }

    public boolean isClickable() {
        return mIsClickable && mOnClickListener != null;
    }

    public boolean isShadow() {
        return mShadow;
    }

    public void setShadow(boolean shadow) {
        mShadow = shadow;
    }

    public boolean isExpanded() {
        return mIsExpanded;
    }

    public void setExpanded(boolean expanded) {
        mIsExpanded = expanded;
    }
}
