// Stand-in for the Android Keystore: a JCA provider "AndroidKeyStore" whose AES keys keep their terms.
package unnamed;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.StrongBoxUnavailableException;
import android.security.keystore.UserNotAuthenticatedException;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

public final class FakeAndroidKeyStore extends Provider {
    static final Map<String, Entry> keys = Collections.synchronizedMap(new LinkedHashMap<>());
    static final ArrayList<KeyCipher> awaiting = new ArrayList<>();
    static long unlockedAt = Long.MIN_VALUE / 2;
    static int unlockedBy;
    /** Whether the phone has StrongBox; keys asking for it fail without. */
    public static boolean strongBoxPresent;

    public FakeAndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "Android Keystore stand-in");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
        put("SecretKeyFactory.AES", Factory.class.getName());
        put("Cipher.AES/GCM/NoPadding", KeyCipher.class.getName());
    }

    /** Puts the provider first, with no keys and no unlock. */
    public static void install() {
        Security.removeProvider("AndroidKeyStore");
        Security.insertProviderAt(new FakeAndroidKeyStore(), 1);
        keys.clear();
        synchronized (awaiting) {
            awaiting.clear();
        }
        unlockedAt = Long.MIN_VALUE / 2;
        unlockedBy = 0;
        strongBoxPresent = false;
    }

    /**
     * The user's finger (type 2) or PIN (type 1): starts the unlock window and unlocks the ciphers
     * a prompt is waiting on.
     */
    public static void unlock(int type) {
        unlockedAt = System.currentTimeMillis();
        unlockedBy = type;
        synchronized (awaiting) {
            for (KeyCipher cipher : awaiting) {
                cipher.unlocked = (cipher.entry.spec.getUserAuthenticationType() & type) != 0;
            }
            awaiting.clear();
        }
    }

    /** Moves the last unlock back by the given seconds. */
    public static void elapse(long seconds) {
        unlockedAt -= seconds * 1000;
    }

    /** A new fingerprint or face: keys bound to each biometric use are invalidated. */
    public static void enrollBiometric() {
        for (Entry entry : keys.values()) {
            KeyGenParameterSpec spec = entry.spec;
            if (spec.isUserAuthenticationRequired() && spec.getUserAuthenticationValidityDurationSeconds() <= 0
                && (spec.getUserAuthenticationType() & 2) != 0 && spec.isInvalidatedByBiometricEnrollment()) {
                entry.invalidated = true;
            }
        }
    }

    static final class Entry {
        final KeyGenParameterSpec spec;
        final SecretKeySpec secret;
        final boolean strongBox;
        final Date created = new Date();
        boolean invalidated;

        Entry(KeyGenParameterSpec spec, SecretKeySpec secret) {
            this.spec = spec;
            this.secret = secret;
            this.strongBox = spec.isStrongBoxBacked();
        }
    }

    /** A key handle; its material never leaves the store. */
    public static final class StoredKey implements SecretKey {
        final Entry entry;

        StoredKey(Entry entry) {
            this.entry = entry;
        }

        @Override public String getAlgorithm() {
            return "AES";
        }

        @Override public String getFormat() {
            return null;
        }

        @Override public byte[] getEncoded() {
            return null;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) {
            Entry entry = keys.get(alias);
            return entry == null ? null : new StoredKey(entry);
        }

        @Override public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override public Date engineGetCreationDate(String alias) {
            Entry entry = keys.get(alias);
            return entry == null ? null : entry.created;
        }

        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Every import throws UnsupportedOperationException here, while the Android Keystore
            // can import keys and reports refusals as KeyStoreException.
            throw new UnsupportedOperationException();
        }

        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override public void engineDeleteEntry(String alias) {
            keys.remove(alias);
        }

        @Override public Enumeration<String> engineAliases() {
            synchronized (keys) {
                return Collections.enumeration(new ArrayList<>(keys.keySet()));
            }
        }

        @Override public boolean engineContainsAlias(String alias) {
            return keys.containsKey(alias);
        }

        @Override public int engineSize() {
            return keys.size();
        }

        @Override public boolean engineIsKeyEntry(String alias) {
            return keys.containsKey(alias);
        }

        @Override public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }

        /**
         * Any stream is ignored here, while the Android Keystore rejects a non-null one.
         */
        @Override public void engineLoad(InputStream stream, char[] password) {
        }
    }

    public static final class Generator extends KeyGeneratorSpi {
        KeyGenParameterSpec spec;

        @Override protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is required");
        }

        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("a KeyGenParameterSpec is required");
            }
            spec = (KeyGenParameterSpec) params;
        }

        @Override protected void engineInit(int keySize, SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is required");
        }

        @Override protected SecretKey engineGenerateKey() {
            if (spec.isStrongBoxBacked() && !strongBoxPresent) {
                throw new StrongBoxUnavailableException();
            }
            // A spec with no key size gets 256-bit material here, while the Android Keystore's AES
            // generator defaults to 128 bits.
            byte[] material = new byte[(spec.getKeySize() > 0 ? spec.getKeySize() : 256) / 8];
            new SecureRandom().nextBytes(material);
            Entry entry = new Entry(spec, new SecretKeySpec(material, "AES"));
            keys.put(spec.getKeystoreAlias(), entry);
            return new StoredKey(entry);
        }
    }

    public static final class Factory extends SecretKeyFactorySpi {
        @Override protected SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
            throw new InvalidKeySpecException("keys are made by the KeyGenerator");
        }

        @Override protected KeySpec engineGetKeySpec(SecretKey key, Class<?> keySpec) throws InvalidKeySpecException {
            if (!(key instanceof StoredKey) || !KeyInfo.class.equals(keySpec)) {
                throw new InvalidKeySpecException("only KeyInfo of a stored key");
            }
            Entry entry = ((StoredKey) key).entry;
            KeyGenParameterSpec s = entry.spec;
            // Origin 1 is generated; security level 1 is the TEE, 2 StrongBox.
            return new KeyInfo(s.getKeystoreAlias(), true, 1, entry.secret.getEncoded().length * 8,
                s.getKeyValidityStart(), s.getKeyValidityForOriginationEnd(), s.getKeyValidityForConsumptionEnd(),
                s.getPurposes(), s.getEncryptionPaddings(), s.getSignaturePaddings(),
                s.isDigestsSpecified() ? s.getDigests() : new String[0],
                s.getBlockModes(), s.isUserAuthenticationRequired(), s.getUserAuthenticationValidityDurationSeconds(),
                s.getUserAuthenticationType(), true, s.isUserAuthenticationValidWhileOnBody(),
                s.isUnlockedDeviceRequired(), s.isUserPresenceRequired(), s.isInvalidatedByBiometricEnrollment(),
                s.isUserConfirmationRequired(), entry.strongBox ? 2 : 1, -1);
        }

        @Override protected SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException {
            // A stored key is refused too, while the Android Keystore returns its own keys
            // unchanged.
            throw new InvalidKeyException("keys are not imported");
        }
    }

    /** AES/GCM on a stored key: init checks the unlock window, a key bound to each use waits for a prompt. */
    public static final class KeyCipher extends CipherSpi {
        Cipher inner;
        Entry entry;
        boolean perUse;
        boolean unlocked;

        @Override protected void engineSetMode(String mode) {
        }

        @Override protected void engineSetPadding(String padding) {
        }

        @Override protected int engineGetBlockSize() {
            return 16;
        }

        @Override protected int engineGetOutputSize(int inputLen) {
            return inner.getOutputSize(inputLen);
        }

        @Override protected byte[] engineGetIV() {
            return inner == null ? null : inner.getIV();
        }

        @Override protected AlgorithmParameters engineGetParameters() {
            return inner == null ? null : inner.getParameters();
        }

        @Override protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            try {
                engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
            } catch (InvalidAlgorithmParameterException e) {
                throw new InvalidKeyException(e);
            }
        }

        @Override protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
            try {
                engineInit(opmode, key, params == null ? null
                    : params.getParameterSpec(javax.crypto.spec.GCMParameterSpec.class), random);
            } catch (java.security.spec.InvalidParameterSpecException e) {
                throw new InvalidAlgorithmParameterException(e);
            }
        }

        @Override protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
            if (!(key instanceof StoredKey)) {
                throw new InvalidKeyException("not an AndroidKeyStore key");
            }
            entry = ((StoredKey) key).entry;
            if (entry.invalidated) {
                throw new KeyPermanentlyInvalidatedException();
            }
            KeyGenParameterSpec spec = entry.spec;
            perUse = false;
            unlocked = false;
            if (spec.isUserAuthenticationRequired()) {
                int window = spec.getUserAuthenticationValidityDurationSeconds();
                if (window > 0) {
                    if ((spec.getUserAuthenticationType() & unlockedBy) == 0
                        || System.currentTimeMillis() - unlockedAt > window * 1000L) {
                        throw new UserNotAuthenticatedException();
                    }
                } else {
                    perUse = true;
                    synchronized (awaiting) {
                        awaiting.add(this);
                    }
                }
            }
            // The spec's purposes, block modes and validity dates are never checked here, while
            // the Android Keystore refuses an operation that breaks them.
            try {
                inner = Cipher.getInstance("AES/GCM/NoPadding", "SunJCE");
            } catch (Exception e) {
                throw new InvalidKeyException(e);
            }
            // A caller's IV is refused even when the spec turns off randomized encryption, in
            // which case the Android Keystore accepts it.
            if (opmode == Cipher.ENCRYPT_MODE && params != null) {
                throw new InvalidAlgorithmParameterException("the Keystore picks the IV");
            }
            inner.init(opmode, entry.secret, params, random);
        }

        private void checkUse() throws IllegalBlockSizeException {
            if (perUse && !unlocked) {
                throw new IllegalBlockSizeException("Key user not authenticated");
            }
            if (!keys.containsValue(entry)) {
                throw new IllegalBlockSizeException("the key was deleted");
            }
        }

        @Override protected byte[] engineUpdate(byte[] input, int offset, int len) {
            return inner.update(input, offset, len);
        }

        @Override protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outOffset)
            throws ShortBufferException {
            return inner.update(input, offset, len, output, outOffset);
        }

        @Override protected byte[] engineDoFinal(byte[] input, int offset, int len)
            throws IllegalBlockSizeException, BadPaddingException {
            checkUse();
            return inner.doFinal(input, offset, len);
        }

        @Override protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outOffset)
            throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            checkUse();
            return inner.doFinal(input, offset, len, output, outOffset);
        }
    }
}
