/*
 * Seals wallet secrets with AES-GCM keys held in the Android Keystore, and opens them behind the
 * phone's screen lock or a strong biometric prompt. Three key generations are handled. The v1 and
 * v2 keys use fixed aliases and their blobs start with a 12-byte IV. The v3 keys are created per
 * enrollment, and their alias travels inside the wrapped blob, where parseWrappedKey reads it.
 * Results are byte arrays whose first byte is 0 on success; every other outcome is built by
 * KeyResults with a numeric code. The request methods need the screen field set, create keys
 * through a journaled KeyOperation, retry once without StrongBox when creation fails, and post the
 * final work to a prompt on the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;

public final class DeviceKeyWrapper {
  public static final KeyResults COMPANION = new KeyResults();
  /**
   * The only unlock windows createAppUnlockKey accepts: 900, 3600 and 14400 seconds are fifteen
   * minutes, one hour and four hours. 0 is in the set too, but it may not be combined with a
   * strong-biometric key.
   */
  public static final Set allowedWindowSeconds = ArrayUtils.setOf(new Integer[]{900, 3600, 14400, 0});
  public final Context context;
  /**
   * The only entry written here is the boolean strongbox-failed. Once it is true,
   * isStrongBoxAvailable reports false for every later request.
   */
  public final SharedPreferences prefs;
  public final String enrollmentKeyName;
  public final String trackedKeyName;
  public final EnrollmentTracker enrollmentTracker;
  /**
   * Activity used to post prompts. Every method that reads this field fails with code 2 and does
   * nothing else while it is null, so it must be set before those requests.
   */
  public HostActivity screen;
  public boolean pending;
  public TaggedDelegate journal;

  public DeviceKeyWrapper(Context context) {
    super();
    this.context = context;
    // MODE_PRIVATE keeps the preferences file readable only by this app.
    this.prefs = context.getSharedPreferences("evromex-device-key", Context.MODE_PRIVATE);
    this.enrollmentKeyName = "evromex-app-unlock-enrollment-v1";
    this.trackedKeyName = "app-unlock-enrollment-tracked-v1";
    this.enrollmentTracker = new EnrollmentTracker(context);
  }

  /**
   * Runs the whole key-creation operation, then returns an encrypt cipher on the v1 key for the
   * caller to bind to a biometric prompt. Any exception from perform() or from the lookup
   * propagates unchanged, which lets requestSignature decide whether to retry without StrongBox.
   */
  public static final Cipher createSigningCipher(KeyOperation operation, DeviceKeyWrapper store)
    throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
    UnrecoverableKeyException, CertificateException, NoSuchPaddingException {
    // The v1 key is looked up only after perform() returns.
    operation.perform();
    SecretKey key = (SecretKey) openKeyStore().getKey("evromex-wallet5-signing-key-v1", null);
    if (key != null) {
      // Encrypt mode with no parameters lets the Keystore pick a fresh random IV, so the IV has to
      // be read back from the cipher later rather than supplied.
      Cipher signing = Cipher.getInstance("AES/GCM/NoPadding");
      signing.init(Cipher.ENCRYPT_MODE, key);
      return signing;
    }
    Failures.error("the new key is missing");
    return null;
  }

  /** Rethrows the error unless it can be retried once without StrongBox. */
  public static final void handleStrongBoxFailure(Flag strongBox, DeviceKeyWrapper store, KeyOperation operation,
                                                  Throwable error) {
    // The try also wraps the rethrow, so the original error, checked or not, leaves through
    // sneakyThrow even though the method declares no exceptions. A second attempt happens only
    // when StrongBox was still on and the failure did not come from the journal.
    try {
      if (!strongBox.value || error instanceof JournalException) {
        throw error;
      }
      // strongBox is the same Flag object that was handed to the operation's StrongBox-aware step
      // when it was built, so the second perform() is given the cleared value. The stored
      // preference makes later requests start without StrongBox as well.
      strongBox.value = false;
      store.prefs.edit().putBoolean("strongbox-failed", true).apply();
      // If this second attempt fails, its error propagates to the caller, which then rolls the
      // operation back and reports the failure.
      operation.perform();
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * The shared Flag limits delivery to once across every caller holding the same Flag. The first
   * call sets it and invokes the callback; later calls return without effect.
   */
  public static final void deliverResultOnce(Flag delivered, Callback callback, Outcome outcome) {
    if (!delivered.value) {
      delivered.value = true;
      callback.invoke(outcome);
    }
  }

  /**
   * Same once-only guard as deliverResultOnce, used for a boolean result instead of an Outcome.
   */
  public static final void deliverFlagOnce(Flag delivered, Callback callback, boolean val) {
    if (!delivered.value) {
      delivered.value = true;
      callback.invoke(val);
    }
  }

  /**
   * A canary alias is its key's alias plus a fixed suffix, so alias A gives A-canary. The canary
   * therefore stays under the same v3 prefix, and deleteOtherKeys spares it only by exact
   * comparison with the kept alias's canary.
   */
  public static String canaryAlias(String alias) {
    return alias + "-canary";
  }

  /** False once the canary key was invalidated by a new biometric enrollment. */
  public static boolean canaryStillValid(String alias) throws IOException, InvalidKeyException, KeyStoreException,
    NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, NoSuchPaddingException {
    // A missing canary counts as invalid, so a biometric-only key whose canary is absent is
    // treated as if an enrollment had changed. Only KeyPermanentlyInvalidatedException means
    // invalid; any other init failure propagates to the caller.
    SecretKey key = (SecretKey) openKeyStore().getKey(canaryAlias(alias), null);
    if (key != null) {
      try {
        Cipher.getInstance("AES/GCM/NoPadding").init(Cipher.ENCRYPT_MODE, key);
        return true;
      } catch (KeyPermanentlyInvalidatedException e) {
        return false;
      }
    }
    return false;
  }

  /**
   * Checks, without prompting, that a v3 blob's key can still be used. It returns {0} when the
   * cipher initialises or merely lacks authentication. It returns code 1 failures when the blob,
   * the key or the canary is unusable, and a KeyResults.fromError result for anything else. A
   * biometric-only key with an invalid canary is deleted, along with its canary, before the
   * failure is reported.
   */
  public static byte[] checkWrappedKey(byte[] wrapped) {
    Tuple parts = parseWrappedKey(wrapped);
    if (parts == null) {
      return KeyResults.failure("the wrapped key cannot be read", 1);
    }
    byte[] result;
    try {
      String alias = (String) parts.first;
      Map policy = readAuthPolicy(alias);
      if (policy == null) {
        return KeyResults.failure("the Keystore key is gone", 1);
      }
      // The canary check runs before the key lookup, so a stale biometric-only key is deleted
      // before its cipher is ever initialised.
      if (MiscUtils.areEqual(policy.get("only"), Boolean.TRUE) && !canaryStillValid(alias)) {
        deleteKeystoreKey(alias);
        return KeyResults.failure("a fingerprint or face was added to this phone", 1);
      }
      SecretKey key = (SecretKey) openKeyStore().getKey(alias, null);
      if (key == null) {
        return KeyResults.failure("the Keystore key is gone", 1);
      }
      try {
        // An init with the stored IV checks the key without
        // decrypting anything, so it needs no unlock.
        Cipher.getInstance("AES/GCM/NoPadding").init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, (byte[]) parts.second));
      } catch (UserNotAuthenticatedException e) {
        // The key is usable, it only still needs an unlock
      }
      result = new byte[]{0};
    } catch (KeyPermanentlyInvalidatedException e) {
      result = KeyResults.failure("the phone's lock was removed or reset", 1);
    } catch (Throwable e) {
      result = KeyResults.fromError(e);
    }
    return result;
  }

  /**
   * Reads a v2 blob laid out as a 12-byte IV followed by ciphertext and tag, and returns a 0
   * status byte followed by the plaintext. For a 13-byte blob, bytes 0 to 11 become the IV and
   * byte 12 alone goes to doFinal. Tag mismatches and authentication problems are thrown to the
   * caller rather than turned into a result.
   */
  public static byte[] decryptV2(byte[] wrapped) throws IOException, InvalidAlgorithmParameterException,
    InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
    CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    if (wrapped.length <= 12) {
      return KeyResults.failure("the wrapped key is too short", 1);
    }
    SecretKey key = (SecretKey) openKeyStore().getKey("evromex-wallet5-signing-key-v2", null);
    if (key == null) {
      return KeyResults.failure("the Keystore key is gone", 1);
    }
    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
    cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, ArrayUtils.copyOfRange(wrapped, 0, 12)));
    byte[] status = {0};
    byte[] plain = cipher.doFinal(ArrayUtils.copyOfRange(wrapped, 12, wrapped.length));
    return ArrayUtils.concat(status, plain);
  }

  /**
   * Deletes the key and its canary as two independent attempts, so a failure on the first never
   * stops the second. Nothing is reported in either case.
   */
  public static void deleteKeystoreKey(String alias) {
    try {
      openKeyStore().deleteEntry(alias);
    } catch (Throwable e) {
    }
    try {
      openKeyStore().deleteEntry(canaryAlias(alias));
    } catch (Throwable e) {
    }
  }

  /**
   * Seals data under the v2 key as a 0 status byte, the Keystore-chosen IV, then ciphertext with
   * tag. With the leading byte dropped, this is the layout decryptV2 reads, given the Keystore's
   * 12-byte GCM IV. Checked exceptions are rethrown unchanged through sneakyThrow.
   */
  public static byte[] encryptV2(byte[] plain) {
    try {
      SecretKey key = (SecretKey) openKeyStore().getKey("evromex-wallet5-signing-key-v2", null);
      if (key != null) {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] status = {0};
        byte[] iv = cipher.getIV();
        byte[] header = ArrayUtils.concat(status, iv);
        byte[] sealed = cipher.doFinal(plain);
        return ArrayUtils.concat(header, sealed);
      }
      Failures.error("no v2 key");
      return null;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /** Creates the canary key that a new biometric enrollment invalidates. */
  public static void createCanaryKey(String alias) throws InvalidAlgorithmParameterException,
    NoSuchAlgorithmException, NoSuchProviderException {
    // Purpose 3 is encrypt | decrypt. These parameters require a strong biometric for every use,
    // with no validity window.
    KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(canaryAlias(alias), 3)
      .setBlockModes("GCM")
      .setEncryptionPaddings("NoPadding")
      .setKeySize(128)
      .setUserAuthenticationRequired(true)
      .setUserAuthenticationParameters(0, KeyProperties.AUTH_BIOMETRIC_STRONG)
      .setInvalidatedByBiometricEnrollment(true);
    // Nothing in this class encrypts with the canary. It is only generated, initialised by
    // canaryStillValid to test whether it has been invalidated, and deleted alongside its key.
    KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
    generator.init(builder.build());
    generator.generateKey();
  }

  /**
   * Returns false for a missing alias instead of failing. KeyInfo is obtained through the
   * Keystore's own SecretKeyFactory because Keystore keys expose no raw key material.
   */
  public static boolean requiresUserAuth(String alias) throws IOException, KeyStoreException,
    NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException,
    InvalidKeySpecException {
    SecretKey key = (SecretKey) openKeyStore().getKey(alias, null);
    if (key == null) {
      return false;
    }
    KeySpec keySpec = SecretKeyFactory.getInstance(key.getAlgorithm(), "AndroidKeyStore")
      .getKeySpec(key, KeyInfo.class);
    return ((KeyInfo) keySpec).isUserAuthenticationRequired();
  }

  public static KeyStore openKeyStore() throws IOException, KeyStoreException, NoSuchAlgorithmException,
    CertificateException {
    // load(null) is required before any lookup, since the Android Keystore takes no stream or
    // password. Each call opens a new instance, so no KeyStore object is shared between methods.
    KeyStore store = KeyStore.getInstance("AndroidKeyStore");
    store.load(null);
    return store;
  }

  /** Reads version 3, alias length, alias, a 12-byte IV and the ciphertext. */
  public static Tuple parseWrappedKey(byte[] wrapped) {
    // Returns null for a blob that is not version 3, has a zero alias length, is too short, or
    // names an alias outside the v3 prefix. For a 67-byte alias, ivStart is 69 and ivEnd is 81, so
    // the blob needs at least 82 bytes. The tuple then holds the alias, bytes 69 to 80 as the IV,
    // and bytes 81 onward as ciphertext.
    if (wrapped.length >= 2 && wrapped[0] == 3) {
      // Masking with 0xff reads the length byte as 0 to 255 rather than as a negative number for
      // lengths above 127.
      int aliasLength = wrapped[1] & 0xff;
      if (aliasLength != 0) {
        int ivStart = aliasLength + 2;
        int ivEnd = aliasLength + 14;
        if (wrapped.length > ivEnd) {
          String alias = new String(wrapped, 2, aliasLength, TextCharsets.defaultCharset);
          if (StringHelpers.startsWith(alias, "evromex-wallet5-signing-key-v3-", false)) {
            return new Tuple(alias, ArrayUtils.copyOfRange(wrapped, ivStart, ivEnd),
              ArrayUtils.copyOfRange(wrapped, ivEnd, wrapped.length), 5);
          }
        }
      }
    }
    return null;
  }

  /** Deletes every v3 key except the one the given wrapping uses. */
  public static byte[] deleteOtherKeys(byte[] wrapped) {
    // Deletes nothing unless a readable wrapping is supplied and its key exists, so a null, empty
    // or unreadable argument, or one naming a missing key, leaves every key in place. The kept
    // alias and its canary survive, and every other alias under the v3 prefix, canaries included,
    // is removed. All failures carry code 2. A Keystore error partway through the loop returns a
    // failure after some entries may already have been deleted.
    if (wrapped != null && wrapped.length != 0) {
      Tuple parts = parseWrappedKey(wrapped);
      if (parts != null) {
        String kept = (String) parts.first;
        try {
          KeyStore store = openKeyStore();
          if (!store.containsAlias(kept)) {
            return KeyResults.failure("the kept key is missing; all keys were retained", 2);
          }
          // The aliases are copied into a list first, so deletions do not disturb the enumeration
          // being walked.
          ArrayList<String> aliases = Collections.list(store.aliases());
          int size = aliases.size();
          int index = 0;
          while (index < size) {
            String alias = aliases.get(index);
            index++;
            if (StringHelpers.startsWith(alias, "evromex-wallet5-signing-key-v3-", false) && !alias.equals(kept)
              && !alias.equals(canaryAlias(kept))) {
              store.deleteEntry(alias);
            }
          }
          return new byte[]{0};
        } catch (Throwable e) {
          return KeyResults.failure(KeyResults.describe(e), 2);
        }
      }
      return KeyResults.failure("the wrapped key cannot be read", 2);
    }
    return KeyResults.failure("no verified wrapping was supplied; all keys were retained", 2);
  }

  /** Wraps the data with the given key and checks that it reads back. */
  public static final byte[] wrapWithKey(DeviceKeyWrapper store, String alias, byte[] plain) {
    // Builds a version 3 blob (byte 3, alias length, alias bytes, IV, sealed data), then parses it
    // and decrypts it with the same key before returning it with a leading 0. The round trip
    // proves parseWrappedKey and the GCM tag accept the blob before anyone stores it. The
    // decrypted copy is wiped whether or not it matched.
    try {
      SecretKey key = (SecretKey) openKeyStore().getKey(alias, null);
      if (key != null) {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] iv = cipher.getIV();
        byte[] sealed = cipher.doFinal(plain);
        byte[] aliasBytes = alias.getBytes(TextCharsets.defaultCharset);
        byte[] wrapped = ArrayUtils.concat(ArrayUtils.concat(ArrayUtils.concat(
          new byte[]{3, (byte) aliasBytes.length}, aliasBytes), iv), sealed);
        // A null here means the alias lacks the v3 prefix or is longer than the single length byte
        // can record.
        Tuple parts = parseWrappedKey(wrapped);
        if (parts != null) {
          Cipher check = Cipher.getInstance("AES/GCM/NoPadding");
          check.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, (byte[]) parts.second));
          byte[] readBack = check.doFinal((byte[]) parts.third);
          boolean equals = Arrays.equals(readBack, plain);
          ArrayUtils.wipe(readBack, 6);
          if (equals) {
            return ArrayUtils.concat(new byte[]{0}, wrapped);
          }
          Failures.error("the new key did not read back");
          return null;
        }
        Failures.error("the new wrapping does not parse");
        return null;
      }
      Failures.error("the new key is missing");
      return null;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /** Tells where the key in use is kept: strongbox, tee, software or unknown. */
  public static String securityLevel(byte[] wrapped) {
    // Picks the key to inspect in this order: the alias inside a parseable wrapping, then the v2
    // key, then the v1 key. It returns unknown when none can be loaded or when any later step
    // throws.
    KeyStore store;
    try {
      store = openKeyStore();
    } catch (Throwable e) {
      return "unknown";
    }
    String alias = null;
    if (wrapped != null) {
      Tuple parts = parseWrappedKey(wrapped);
      if (parts != null) {
        alias = (String) parts.first;
      }
    }
    try {
      SecretKey key = null;
      if (alias != null) {
        try {
          key = (SecretKey) store.getKey(alias, null);
        } catch (Throwable e) {
          key = null;
        }
      }
      if (key == null) {
        try {
          key = (SecretKey) store.getKey("evromex-wallet5-signing-key-v2", null);
        } catch (Throwable e) {
          key = null;
        }
      }
      if (key == null) {
        try {
          key = (SecretKey) store.getKey("evromex-wallet5-signing-key-v1", null);
        } catch (Throwable e) {
        }
        if (key == null) {
          return "unknown";
        }
      }
      KeySpec keySpec = SecretKeyFactory.getInstance(key.getAlgorithm(), "AndroidKeyStore")
        .getKeySpec(key, KeyInfo.class);
      KeyInfo info = (KeyInfo) keySpec;
      // Before Android 12 only isInsideSecureHardware exists, and it cannot separate StrongBox
      // from a TEE. On those versions any hardware-backed key is reported as tee.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        int level = info.getSecurityLevel();
        if (level != KeyProperties.SECURITY_LEVEL_SOFTWARE) {
          if (level == KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT) {
            return "tee";
          }
          if (level == KeyProperties.SECURITY_LEVEL_STRONGBOX) {
            return "strongbox";
          }
          return "unknown";
        }
      } else if (info.isInsideSecureHardware()) {
        return "tee";
      }
      return "software";
    } catch (Throwable e) {
      return "unknown";
    }
  }

  /** Returns the key's unlock window in seconds and whether it takes biometrics only. */
  public static Map readAuthPolicy(String alias) throws IOException, KeyStoreException, NoSuchAlgorithmException,
    NoSuchProviderException, UnrecoverableKeyException, CertificateException, InvalidKeySpecException {
    // Returns null when the alias has no key; otherwise it returns a two-entry map. window is 0
    // for a key that needs no authentication, and otherwise the Keystore's validity duration. only
    // is true just when authentication is required and strong biometric is the sole allowed type,
    // so a key that also accepts the device credential reports only as false.
    SecretKey key = (SecretKey) openKeyStore().getKey(alias, null);
    if (key == null) {
      return null;
    }
    KeySpec keySpec = SecretKeyFactory.getInstance(key.getAlgorithm(), "AndroidKeyStore")
      .getKeySpec(key, KeyInfo.class);
    KeyInfo keyInfo = (KeyInfo) keySpec;
    int timeout = (!keyInfo.isUserAuthenticationRequired() ? 0
      : keyInfo.getUserAuthenticationValidityDurationSeconds());
    boolean biometricOnly = keyInfo.isUserAuthenticationRequired() && keyInfo.getUserAuthenticationType() == KeyProperties.AUTH_BIOMETRIC_STRONG;
    KeyValue[] entries = new KeyValue[2];
    entries[0] = new KeyValue("window", Integer.valueOf(timeout));
    entries[1] = new KeyValue("only", Boolean.valueOf(biometricOnly));
    return MapUtils.mapOf(entries);
  }

  /**
   * Opens a v3 blob without any prompt. It checks parsing, key presence and, for a biometric-only
   * key, the canary. For a key with no unlock window that requires authentication, it reports
   * needs unlock with code 3 instead of trying to decrypt. Otherwise it returns 0 followed by the
   * plaintext. Keystore errors map to code 1 for invalidated keys or a tag mismatch, code 3 when
   * authentication is missing, and fromError for everything else.
   */
  public static byte[] unwrap(byte[] wrapped) {
    Tuple parts = parseWrappedKey(wrapped);
    if (parts == null) {
      return KeyResults.failure("the wrapped key cannot be read", 1);
    }
    byte[] result;
    try {
      String alias = (String) parts.first;
      Map policy = readAuthPolicy(alias);
      if (policy == null) {
        return KeyResults.failure("the Keystore key is gone", 1);
      }
      if (MiscUtils.areEqual(policy.get("only"), Boolean.TRUE) && !canaryStillValid(alias)) {
        deleteKeystoreKey(alias);
        return KeyResults.failure("a fingerprint or face was added to this phone", 1);
      }
      Object window = policy.get("window");
      // Without an unlock window every use needs a fresh unlock
      if (((Integer) window).intValue() == 0 && requiresUserAuth(alias)) {
        return KeyResults.failure("needs unlock", 3);
      }
      SecretKey key = (SecretKey) openKeyStore().getKey(alias, null);
      if (key == null) {
        return KeyResults.failure("the Keystore key is gone", 1);
      }
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, (byte[]) parts.second));
      byte[] status = {0};
      byte[] plain = cipher.doFinal((byte[]) parts.third);
      return ArrayUtils.concat(status, plain);
    } catch (UserNotAuthenticatedException e) {
      result = KeyResults.failure("needs unlock", 3);
    } catch (KeyPermanentlyInvalidatedException e) {
      result = KeyResults.failure("the phone's lock was removed or reset", 1);
    } catch (AEADBadTagException e) {
      result = KeyResults.failure("the device key no longer matches", 1);
    } catch (Throwable e) {
      result = KeyResults.fromError(e);
    }
    return result;
  }

  /** Runs the action and, if the key still needs an unlock, asks for it and tries again. */
  public static final void runWithUnlockPrompt(Callback callback,
                                               Action action,
                                               DeviceKeyWrapper wrapper,
                                               HostActivity activity,
                                               String prompt,
                                               int authenticators,
                                               boolean promptOnFailure) {
    // Only UserNotAuthenticatedException leads to a prompt, and only when promptOnFailure is set.
    // In that case the prompt is posted to the UI thread with an UnlockRetry built from the same
    // callback and action, and this call returns immediately. Invalidated keys and tag mismatches
    // become code 1 failures, and any other throwable goes through KeyResults.fromError.
    try {
      // Lets the checked Keystore exceptions thrown by the action be caught below
      if (false) {
        throw (UserNotAuthenticatedException) null;
      }
      if (false) {
        throw (KeyPermanentlyInvalidatedException) null;
      }
      if (false) {
        throw (AEADBadTagException) null;
      }
      callback.invoke(action.invoke());
      return;
    } catch (UserNotAuthenticatedException userNotAuthenticatedException) {
      if (promptOnFailure) {
        UnlockRetry saved = new UnlockRetry(callback, action, wrapper, activity, prompt, authenticators, 1);
        activity.runOnUiThread(new UnlockPrompt(activity, prompt, authenticators, saved));
      } else {
        callback.invoke(KeyResults.fromError(userNotAuthenticatedException));
      }
    } catch (KeyPermanentlyInvalidatedException keyPermanentlyInvalidatedException) {
      callback.invoke(KeyResults.failure("the phone's lock was removed or reset", 1));
    } catch (AEADBadTagException aEADBadTagException) {
      callback.invoke(KeyResults.failure("the device key no longer matches", 1));
    } catch (Throwable error) {
      callback.invoke(KeyResults.fromError(error));
    }
  }

  /**
   * Creates the signing key through a journaled operation, then shows a biometric prompt bound to
   * an encrypt cipher on the v1 key. SigningUnlockCallback receives the hash, operation and
   * journal to continue once the prompt returns. A missing screen, a missing screen lock, a
   * journal failure or a creation failure reaches the callback as a code 2 failure before any
   * prompt.
   */
  public final void requestSignature(byte[] hash, ResultForwarder callback) {
    Activity activity;
    activity = this.screen;
    if (activity == null) {
      callback.invoke(KeyResults.failure("no screen to ask for the phone's unlock", 2));
      return;
    }
    if (!this.isScreenLockSet()) {
      callback.invoke(KeyResults.failure("Set a screen lock on this phone first.", 2));
      return;
    }
    KeyJournal journal;
    try {
      journal = JournalFiles.open(this.context.getFilesDir());
    } catch (Throwable error) {
      callback.invoke(KeyResults.failure(KeyResults.describe(error), 2));
      return;
    }
    Flag strongBox = new Flag();
    strongBox.value = this.isStrongBoxAvailable();
    KeyOperation operation = new KeyOperation(new SigningKeyStep(this, 2), new SigningKeyStep(this, 3),
      new StrongBoxStep(this, strongBox, 1), new JournalStep(journal, 2));
    Cipher cipher;
    try {
      cipher = createSigningCipher(operation, this);
    } catch (Throwable error) {
      try {
        // Retry once without StrongBox and remember that it failed
        if (!strongBox.value || error instanceof JournalException) {
          throw error;
        }
        // The StrongBoxStep was built with this same Flag object, so the second
        // createSigningCipher call runs perform() with the cleared value.
        strongBox.value = false;
        this.prefs.edit().putBoolean("strongbox-failed", true).apply();
        cipher = createSigningCipher(operation, this);
      } catch (Throwable failure) {
        try {
          // Rollback errors are swallowed so that the creation failure is the one reported.
          operation.rollback();
        } catch (Throwable ignored) {
        }
        byte[] result = KeyResults.failure(KeyResults.describe(failure), 2);
        // The callback sits in finally so it runs even if closing the journal throws. On the
        // success path the journal is not closed here, because it is passed on to
        // SigningUnlockCallback.
        try {
          journal.close();
          return;
        } finally {
          callback.invoke(result);
        }
      }
    }
    SigningUnlockCallback afterUnlock = new SigningUnlockCallback(hash, this, operation, journal, callback);
    activity.runOnUiThread(new CipherPrompt(activity, "Protect your Nimbra wallet", cipher,
      afterUnlock, 2));
  }

  /**
   * Follows the same checks, journal and StrongBox fallback as requestSignature. The difference is
   * that it hands encryption to EncryptKeyAction through runWithUnlockPrompt, so a prompt appears
   * only when the key actually demands one. JournalCompletion receives the operation and journal
   * to finish or undo the work once the action completes.
   */
  public final void requestEncryption(byte[] plain, Callback callback) {
    HostActivity activity;
    activity = this.screen;
    if (activity == null) {
      callback.invoke(KeyResults.failure("no screen to ask for the phone's unlock", 2));
      return;
    }
    if (!this.isScreenLockSet()) {
      callback.invoke(KeyResults.failure("Set a screen lock on this phone first.", 2));
      return;
    }
    KeyJournal journal;
    try {
      journal = JournalFiles.open(this.context.getFilesDir());
    } catch (Throwable error) {
      callback.invoke(KeyResults.failure(KeyResults.describe(error), 2));
      return;
    }
    Flag strongBox = new Flag();
    strongBox.value = this.isStrongBoxAvailable();
    KeyOperation operation = new KeyOperation(new SigningKeyStep(this, 0), new SigningKeyStep(this, 1),
      new StrongBoxStep(this, strongBox, 0), new JournalStep(journal, 1));
    try {
      // The StrongBox fallback is delegated to handleStrongBoxFailure, which rethrows whenever no
      // retry applies.
      operation.perform();
    } catch (Throwable error) {
      try {
        handleStrongBoxFailure(strongBox, this, operation, error);
      } catch (Throwable failure) {
        try {
          operation.rollback();
        } catch (Throwable ignored) {
        }
        byte[] result = KeyResults.failure(KeyResults.describe(failure), 2);
        try {
          journal.close();
          return;
        } finally {
          callback.invoke(result);
        }
      }
    }
    EncryptKeyAction encrypt = new EncryptKeyAction(this, plain, strongBox, operation, 2);
    runWithUnlockPrompt(new JournalCompletion(this, operation, journal, callback, 2), encrypt,
      this, activity, "Protect your Nimbra wallet", 32783, true);
  }

  /**
   * True whenever a secure lock screen such as a PIN, pattern or password is configured. It says
   * nothing about whether biometrics are enrolled.
   */
  public final boolean isScreenLockSet() {
    return ((KeyguardManager) this.context.getSystemService("keyguard")).isDeviceSecure();
  }

  /**
   * An unreadable or null wrapping falls back to the v2 alias. A missing key or a failed policy
   * read yields present false with the defaults window 900 and only false. For example, a null
   * argument on a phone with no v2 key gives present false, window 900 and only false, plus the
   * live screen-lock and biometric checks.
   */
  public final Map getKeyStatus(byte[] wrapped) {
    Tuple parsed;
    parsed = (wrapped != null ? parseWrappedKey(wrapped) : null);
    String alias = (parsed != null ? (String) parsed.first : null);
    if (alias == null) {
      alias = "evromex-wallet5-signing-key-v2";
    }
    Map<String, Object> policy;
    try {
      policy = (readAuthPolicy(alias));
    } catch (Throwable error) {
      policy = null;
    }
    Object exists = (policy != null);
    Object window = (policy != null ? policy.get("window") : null);
    if (window == null) {
      window = (900);
    }
    Object biometricOnly = (policy != null ? policy.get("only") : null);
    if (biometricOnly == null) {
      biometricOnly = (Boolean.FALSE);
    }

    boolean isLockedWithPassword = this.isScreenLockSet();

    BiometricManager manager = BiometricManagers.from(context.getApplicationContext());
    int status;
    if (manager == null) {
      Log.e("BiometricManager", "Failure in canAuthenticate(). BiometricManager was null.");
      status = BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
    } else {
      // BIOMETRIC_SUCCESS means a strong biometric is enrolled and usable. A
      // null manager counts as unavailable (status 1).
      status = BiometricQueries.canAuthenticate(manager, BiometricManager.Authenticators.BIOMETRIC_STRONG);
    }
    Object isBiometricAvailable = (status == BiometricManager.BIOMETRIC_SUCCESS);

    return MapUtils.mapOf(new KeyValue[]{new KeyValue("present", exists),
      new KeyValue("window", window),
      new KeyValue("only", biometricOnly),
      new KeyValue("screenLock", isLockedWithPassword),
      new KeyValue("biometric", isBiometricAvailable)});
  }

  /**
   * Checks the screen and the screen lock, determines whether a strong biometric is ready, and
   * passes that result to EnrollmentFlow.start along with two method references, a proof prompt
   * and the callback. Any throwable from this setup, including one raised synchronously inside
   * start, is replaced by one PIN-suggestion failure with code 2, so the original cause is not
   * reported.
   */
  public final void enrollAppUnlock(boolean userAuthOnly, ResultForwarder callback) {
    HostActivity activity;
    activity = this.screen;
    if (activity == null) {
      callback.invoke(KeyResults.failure(
        "There is no screen to ask for your phone's unlock. Try again.", 2));
      return;
    }
    if (!this.isScreenLockSet()) {
      callback.invoke(KeyResults.failure(
        "Set a screen lock on this phone before unlocking Nimbra.", 2));
      return;
    }
    try {
      BiometricManager manager = BiometricManagers.from(context.getApplicationContext());
      int status;
      if (manager == null) {
        Log.e("BiometricManager", "Failure in canAuthenticate(). BiometricManager was null.");
        status = BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
      } else {
        status = BiometricQueries.canAuthenticate(manager, BiometricManager.Authenticators.BIOMETRIC_STRONG);
      }
      boolean strongBiometricAvailable = (status == BiometricManager.BIOMETRIC_SUCCESS);

      // The references name appEnrollment and commitAppEnrollmentAfterProof on this object, so
      // EnrollmentFlow can call them on this instance.
      EnrollmentFlow.start(userAuthOnly, strongBiometricAvailable,
        new BoundReference(0, this, DeviceKeyWrapper.class,
          "appEnrollment",
          "appEnrollment()Lio/evromex/device_key/EnrollmentState;",
          0, 0, 0),
        new ProofPrompt(this, activity),
        new BoundReference(0, this, DeviceKeyWrapper.class,
          "commitAppEnrollmentAfterProof", "commitAppEnrollmentAfterProof()V",
          0, 0, 1),
        new CallbackAdapter(2, callback));
    } catch (Throwable error) {
      callback.invoke(KeyResults.failure(
        "Fingerprint unlock is unavailable. Try again with your phone PIN.", 2));
    }
  }

  /**
   * Validation stops at the first failure, each reported with code 2. The checks run in order:
   * screen, allowed window, the zero window combined with strong, screen lock, and a ready strong
   * biometric when strong is set. For example, a window of 600 fails the set check, while 0 with
   * strong true passes the set check and fails the next one.
   */
  public final void createAppUnlockKey(byte[] newMnemonic, int windowSeconds, boolean strong,
                                       ResultForwarder callback) {
    HostActivity activity = this.screen;
    if (activity == null) {
      callback.invoke(KeyResults.failure("no screen to ask for the phone's unlock", 2));
      return;
    }
    if (!DeviceKeyWrapper.allowedWindowSeconds.contains(windowSeconds)) {
      callback.invoke(KeyResults.failure("That time is not one of the choices.", 2));
      return;
    }
    if (windowSeconds == 0 && strong) {
      callback.invoke(KeyResults.failure(
        "Until the phone locks works only with fingerprint, face or phone PIN.", 2));
      return;
    }
    if (!this.isScreenLockSet()) {
      callback.invoke(KeyResults.failure(
        "Set a screen lock on this phone first. The wallet's words are protected by it.",
        2));
      return;
    }
    if (strong) {
      BiometricManager manager = BiometricManagers.from(context.getApplicationContext());
      int status;
      if (manager == null) {
        Log.e("BiometricManager", "Failure in canAuthenticate(). BiometricManager was null.");
        status = BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE;
      } else {
        status = BiometricQueries.canAuthenticate(manager, BiometricManager.Authenticators.BIOMETRIC_STRONG);
      }
      if (status != BiometricManager.BIOMETRIC_SUCCESS) {
        callback.invoke(KeyResults.failure(
          "No fingerprint or face is set up on this phone.", 2));
        return;
      }
    }

    // A random UUID gives every new key a fresh alias under the v3 prefix, so the previous key is
    // left untouched here; removing it is left to deleteOtherKeys.
    String alias = "evromex-wallet5-signing-key-v3-" + UUID.randomUUID();
    Flag strongBox = new Flag();
    strongBox.value = this.isStrongBoxAvailable();
    KeyJournal journal;
    try {
      journal = JournalFiles.open(this.context.getFilesDir());
    } catch (Throwable error) {
      callback.invoke(KeyResults.failure(KeyResults.describe(error), 2));
      return;
    }
    // strongBox is the same Flag handed to CreateUnlockKeyStep, and it is the one
    // handleStrongBoxFailure clears before running the operation a second time.
    KeyOperation operation = new KeyOperation(new UnlockKeyStep(this, alias, 0), new UnlockKeyStep(this, alias, 1),
      new CreateUnlockKeyStep(this, alias, windowSeconds, strong, strongBox),
      new JournalStep(journal, 0));
    try {
      operation.perform();
    } catch (Throwable error) {
      try {
        handleStrongBoxFailure(strongBox, this, operation, error);
      } catch (Throwable failure) {
        try {
          operation.rollback();
        } catch (Throwable ignored) {
        }
        byte[] result = KeyResults.failure(KeyResults.describe(failure), 2);
        try {
          journal.close();
          return;
        } finally {
          callback.invoke(result);
        }
      }
    }

    CreateKeyAction then = new CreateKeyAction(strongBox, this, alias, newMnemonic, operation);
    // Strong keys prompt with 15, the narrower authenticator set that is also used for
    // biometric-only unlocks; other keys prompt with 32783.
    runWithUnlockPrompt(new JournalCompletion(this, operation, journal, callback, 1),
      then, this, activity, "Confirm the change", strong ? 15 : 32783, true);
  }

  /**
   * Both conditions must hold: the hardware feature is present, and no earlier StrongBox failure
   * is recorded in prefs. Once that flag is written, every later request here starts without
   * StrongBox.
   */
  public final boolean isStrongBoxAvailable() {
    return this.context.getPackageManager().hasSystemFeature("android.hardware.strongbox_keystore")
      && !this.prefs.getBoolean("strongbox-failed", false);
  }

  /**
   * Handles v1 blobs, whose first 12 bytes are the IV. The decrypt cipher is initialised before
   * any prompt, so a missing or invalidated key fails at once with code 1, and the prompt then
   * authorises that exact cipher. ResultForwarder holds the blob for the step that follows
   * authentication.
   */
  public final void requestUnlockForSigning(byte[] v1Wrapped, Callback callback) {
    Activity activity = this.screen;
    if (activity == null) {
      callback.invoke(KeyResults.failure("no screen to ask for the phone's unlock", 2));
      return;
    }
    if (v1Wrapped.length <= 12) {
      callback.invoke(KeyResults.failure("the wrapped key is too short", 1));
      return;
    }
    SecretKey key;
    try {
      key = (SecretKey) openKeyStore().getKey("evromex-wallet5-signing-key-v1", null);
    } catch (Throwable error) {
      callback.invoke(KeyResults.fromError(error));
      return;
    }
    if (key == null) {
      callback.invoke(KeyResults.failure("the Keystore key is gone", 1));
      return;
    }
    Cipher cipher;
    try {
      cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, ArrayUtils.copyOfRange(v1Wrapped, 0, 12)));
    } catch (KeyPermanentlyInvalidatedException e) {
      callback.invoke(KeyResults.failure(
        "the phone's lock was removed or reset", 1));
      return;
    } catch (Throwable error) {
      callback.invoke(KeyResults.fromError(error));
      return;
    }
    ResultForwarder afterUnlock = new ResultForwarder(callback, 4, v1Wrapped);
    activity.runOnUiThread(new CipherPrompt(activity, "Unlock to sign", cipher,
      afterUnlock, 2));
  }

  /**
   * With promptFirst, the prompt is shown before any attempt, and the UnlockRetry holding the
   * unwrap action is handed to it. Otherwise the unwrap is tried first, and a prompt appears only
   * on UserNotAuthenticatedException. biometricOnly narrows the authenticators to 15.
   */
  public final void requestUnlock(byte[] wrapped, boolean promptFirst, Callback callback, boolean biometricOnly) {
    HostActivity activity = this.screen;
    if (activity == null) {
      callback.invoke(KeyResults.failure("no screen to ask for the phone's unlock", 2));
      return;
    }
    UnwrapAction unwrap = new UnwrapAction(this, 4, wrapped);
    int authenticators = biometricOnly ? 15 : 32783;
    if (promptFirst) {
      activity.runOnUiThread(new UnlockPrompt(activity, "Unlock to sign", authenticators,
        new UnlockRetry(callback, unwrap, this, activity, "Unlock to sign", authenticators, 0)));
    } else {
      DeviceKeyWrapper
        .runWithUnlockPrompt(callback, unwrap, this, activity,
          "Unlock to sign", authenticators, true);
    }
  }

  /**
   * Runs every check that needs no prompt first: parsing, key presence and, for a biometric-only
   * key, the canary, deleting a stale key before anything is shown. Failures go to result, while
   * callback is given to UnwrapAction. The activity argument is used instead of the screen field,
   * so this works while screen is unset.
   */
  public final void unlockAndDecrypt(HostActivity activity, byte[] wrapped, boolean promptFirst, String instruction,
                                     Callback callback, ResultForwarder result, boolean biometricOnly) {
    Tuple parts = parseWrappedKey(wrapped);
    if (parts == null) {
      result.invoke(KeyResults.failure("the wrapped key cannot be read", 1));
      return;
    }

    String alias;
    Map policy;
    try {
      alias = (String) parts.first;
      policy = readAuthPolicy(alias);
    } catch (Throwable error) {
      result.invoke(KeyResults.fromError(error));
      return;
    }
    if (policy == null) {
      result.invoke(KeyResults.failure("the Keystore key is gone", 1));
      return;
    }
    boolean requireFreshBiometric = MiscUtils.areEqual(policy.get("only"), Boolean.TRUE);
    if (requireFreshBiometric) {
      boolean stillValid;
      try {
        stillValid = canaryStillValid(alias);
      } catch (Throwable error) {
        result.invoke(KeyResults.fromError(error));
        return;
      }
      if (!stillValid) {
        deleteKeystoreKey(alias);
        result.invoke(KeyResults.failure(
          "a fingerprint or face was added to this phone", 1));
        return;
      }
    }

    UnwrapAction unwrap = new UnwrapAction(this, parts, callback);
    // The narrower set 15 applies when the key is biometric-only or the caller asks for it; 32783
    // is used only when both are false. A biometric-only key therefore never gets a prompt
    // offering the wider set.
    int authenticators = !requireFreshBiometric && !biometricOnly ? 32783 : 15;
    if (promptFirst) {
      activity.runOnUiThread(new UnlockPrompt(activity, instruction, authenticators,
        new UnlockRetry(result, unwrap, this, activity, instruction, authenticators, 0)));
    } else {
      runWithUnlockPrompt(result, unwrap, this, activity, instruction,
        authenticators, true);
    }
  }

  /**
   * T is inferred as an unchecked type at each call site and the cast is erased, so the original
   * throwable, checked or not, propagates without wrapping. The RuntimeException return type only
   * lets callers write throw sneakyThrow(e), so the compiler sees that path end; the method never
   * returns.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
