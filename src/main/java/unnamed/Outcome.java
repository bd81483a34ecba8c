/*
 * Holds the bytes of one reply as given.
 */
package unnamed;

/** One reply of the channel. */
public final class Outcome {
  public final byte[] bytes;

  public Outcome(byte[] bytes) {
    this.bytes = bytes;
  }
}
