package unnamed;

public final class FlagHolder {

    public final StateFlag flagHolder;
    public final OfferSource source;

    public FlagHolder(OfferSource offer) {
        // Captures the owner's flag at construction; later reassignment is not seen.
        this.flagHolder = offer.owner.stateFlag;
        this.source = offer;
    }
}
