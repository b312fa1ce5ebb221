/*
 * Lists unlockable features, such as UNLOCK_HERB_INFO, which the companion card passes to the
 * purchase check.
 */
package app.plant.card;

public enum UnlockType {
	HOBBYIST, EXPERT, GURU, UNLOCK_HERB_INFO, UNLOCK_FLOWER_INFO, UNLOCK_ORCHID_INFO, TRANSLATE_DONATE, LOG_BACKUP
}
