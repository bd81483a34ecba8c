// Stand-in for a source whose owner carries the shared state flag.
package unnamed;

public final class OfferSource {
    public static final class Owner {
        public StateFlag stateFlag = new StateFlag();
    }

    public final Owner owner;

    public OfferSource(Owner owner) {
        this.owner = owner;
    }
}
