package unnamed;

/**
 * The ad slot type that AdManager.getSlot returns; no slot is ever set.
 */
final class AdView {
}
