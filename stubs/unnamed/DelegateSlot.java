// Stand-in for the DI runtime's delegate slot: the empty target a kind-18 TaggedDelegate starts with.
package unnamed;

public final class DelegateSlot {
}
