/*
 * A base for steps on one Keystore alias, fixed at construction.
 */
package unnamed;

/** A step on one Keystore alias. */
public abstract class KeyStep implements Step {
  public final String alias;

  protected KeyStep(String alias) {
    this.alias = alias;
  }
}
