package unnamed;

import java.security.KeyStoreException;

/** The journal alias exists but holds no usable secret key. */
public final class UnusableKeyException extends KeyStoreException {
  public UnusableKeyException() {
    super("the journal key alias holds no usable key");
  }
}
