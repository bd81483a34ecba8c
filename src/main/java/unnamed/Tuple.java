/*
 * Holds three untyped values; UnwrapAction casts first to a String and the other two to byte
 * arrays.
 */
package unnamed;

/** A parsed v3 wrapping: alias, IV and ciphertext. */
public final class Tuple {
  public final Object first;
  public final Object second;
  public final Object third;

  public Tuple(Object first, Object second, Object third, int mask) {
    this.first = first;
    this.second = second;
    this.third = third;
  }
}
