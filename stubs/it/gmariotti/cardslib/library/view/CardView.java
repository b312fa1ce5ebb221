// Stand-in for cardslib (com.github.gabrielemariotti.cards:cardslib-core 2.x), not served here.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardExpand;
import it.gmariotti.cardslib.library.view.base.CardViewWrapper;

/**
 * Shows a Card: its inner layout, then its expand part (visible only while the card is expanded).
 */
public class CardView extends LinearLayout implements CardViewWrapper {

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    /**
     * Set every value and component of the card before calling this: it builds the views from them.
     */
    public void setCard(final Card card) {
        removeAllViews();
        card.setCardView(this);
        card.getInnerView(getContext(), this);

        CardExpand cardExpand = card.getCardExpand();
        if (cardExpand != null) {
            cardExpand.setCardView(this);
            View expandView = cardExpand.getInnerView(getContext(), this);
            if (expandView != null)
                expandView.setVisibility(card.isExpanded() ? VISIBLE : GONE);
        }

        setElevation(card.isShadow() ? 4 * getResources().getDisplayMetrics().density : 0);

        if (card.isClickable()) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    card.getOnClickListener().onClick(card, v);
                }
            });
        } else {
            setOnClickListener(null);
            setClickable(false);
        }
    }
}
