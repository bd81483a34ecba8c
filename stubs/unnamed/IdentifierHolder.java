// Stand-in for a Pigeon instance known to Dart by its identifier.
package unnamed;

public class IdentifierHolder {
    public final long identifier;

    public IdentifierHolder(long identifier) {
        this.identifier = identifier;
    }
}
