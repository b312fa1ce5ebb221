/*
 * Declares a card subtype that carries three public string constants naming the sow, planting and
 * harvest alert types, plus a listener interface with no methods.
 */
package app.plant.card;

import it.gmariotti.cardslib.library.internal.Card;

public class AlertCard extends Card {

    public  static String sowAlertType = "SOW_ALERT";
    public  static String plantingAlertType = "PLANTING_ALERT";
    public  static String harvestAlertType = "HARVEST_ALERT";

    public interface AlertListener {
    }

    public void setListener(AlertListener listener) {
        throw null;
    }

    protected AlertCard() {
        super(null, 0);
    }

    public void init() {
        throw null;
    }
}
