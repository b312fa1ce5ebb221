// Stand-in for cardslib (com.github.gabrielemariotti.cards:cardslib-core 2.x), not served here.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

import it.gmariotti.cardslib.library.internal.base.BaseCard;

/**
 * The part of a card shown below its inner layout while the card is expanded.
 */
public class CardExpand extends BaseCard {

    public CardExpand(Context context, int innerLayout) {
        super(context);
        mInnerLayout = innerLayout;
    }
}
