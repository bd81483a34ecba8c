/*
 * Pairs an offer source with the state flag read from its owner at construction.
 */
package unnamed;

public final class FlagHolder {

    public final StateFlag stateFlag;
    public final OfferSource source;

    public FlagHolder(OfferSource offer) {
        this.stateFlag = offer.owner.stateFlag;
        this.source = offer;
    }
}
