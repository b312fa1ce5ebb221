// Stand-in for cardslib (com.github.gabrielemariotti.cards:cardslib-core 2.x), not served here.
package it.gmariotti.cardslib.library.view.base;

import android.content.Context;

/**
 * What a card knows about the view that shows it.
 */
public interface CardViewWrapper {
    Context getContext();
}
