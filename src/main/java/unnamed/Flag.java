/*
 * A mutable boolean holder that key-creation steps read to choose StrongBox backing.
 */
package unnamed;

public final class Flag {
  public boolean value;
}
