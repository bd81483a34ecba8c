/*
 * Drives the device-key method channel of a started MainActivity from the test side and checks
 * each reply. Every call goes through send, which idles the main looper so posted work runs. Calls
 * that raise a biometric prompt go through prompted, which unlocks FakeAndroidKeyStore by finger
 * or PIN and then approves the prompt. A reply is a list whose first element is usually a byte
 * array: byte 0 is a status code, 0 for success, and the remaining bytes hold either the payload
 * or a message. The tests cover three wrapping versions, the journal key, security levels, key
 * terms, enrollment, format checks and refusals.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;

import io.evromex.wallet5.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

/** The device-key channel of the started MainActivity over the Keystore stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceKeyTest {
    /**
     * The plaintext that every round trip wraps and expects back.
     */
    static final byte[] WORDS = "abandon ability able about above".getBytes();
    /**
     * Passed to FakeAndroidKeyStore.unlock to say how the user answered the prompt.
     */
    static final int FINGER = 2, PIN = 1;
    MainActivity activity;
    MessengerDelegate dart;

    @Before
    public void start() {
        // The key store and the prompt state are reset before the activity starts, so each test
        // begins with no keys and no open prompt session.
        FakeAndroidKeyStore.install();
        ShadowBiometricPrompt.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.engine.dartExecutor.binaryMessenger;
        // Every test starts with a screen lock and an enrolled biometric, and tests that need
        // otherwise switch them off.
        screenLock(true);
        biometric(true);
    }

    void biometric(boolean enrolled) {
        ShadowBiometricManager manager = Shadow.extract(activity.getSystemService(BiometricManager.class));
        manager.setCanAuthenticate(enrolled);
    }

    void screenLock(boolean set) {
        shadowOf(activity.getSystemService(KeyguardManager.class)).setIsDeviceSecure(set);
    }

    CompletableFuture<List> send(String method, Object args) {
        CompletableFuture<List> reply = dart.invokeFromDart("evromex/device_key", method, args);
        // Idling the main looper lets the handler run and post its reply. A call that opens a
        // prompt is still unanswered after this.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    static Object value(CompletableFuture<List> reply) throws Exception {
        // Waits at most five seconds. A null envelope, as for an unknown method, gives null.
        List envelope = reply.get(5, TimeUnit.SECONDS);
        return envelope == null ? null : envelope.get(0);
    }

    Object call(String method, Object args) throws Exception {
        return value(send(method, args));
    }

    /** The prompt is answered by the user's finger or PIN. */
    Object prompted(String method, Object args, int by) throws Exception {
        CompletableFuture<List> reply = send(method, args);
        // A reply that is already done would show the call did not wait for the prompt. The key
        // store is then unlocked by finger or PIN, the prompt is approved, and the looper is idled
        // so the reply gets posted.
        assertTrue("no reply before the prompt is answered", !reply.isDone());
        FakeAndroidKeyStore.unlock(by);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        return value(reply);
    }

    static byte[] data(Object reply) {
        byte[] bytes = (byte[]) reply;
        // A nonzero first byte fails the test, and the rest of the reply is shown as the message.
        assertEquals("failed: " + message(bytes), 0, bytes[0]);
        return Arrays.copyOfRange(bytes, 1, bytes.length);
    }

    static String message(byte[] reply) {
        // Decodes bytes 1 to the end with the platform's default charset.
        return new String(reply, 1, reply.length - 1);
    }

    static void fails(Object reply, int code, String message) {
        byte[] bytes = (byte[]) reply;
        // The message is compared first, so a wrong reply shows its text, and then the code is
        // compared.
        assertEquals(code + " " + message, message, message(bytes));
        assertEquals(code, bytes[0]);
    }

    static Map args(Object... pairs) {
        Map map = new HashMap();
        // Keys and values alternate, so an odd count would index past the end of pairs.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    byte[] rekey3(int window, boolean only) throws Exception {
        Map args = args("plain", WORDS, "window", window, "only", only);
        // For a nonzero window, the first rekey3 in a test must wait for a finger; prompted fails
        // if the reply arrives without one.
        return data(window == 0 ? call("rekey3", args) : prompted("rekey3", args, FINGER));
    }

    @Test
    public void v1WrapUnwrapAndDeleteOld() throws Exception {
        byte[] wrapped = data(prompted("wrap", WORDS, FINGER));
        assertArrayEquals(WORDS, data(prompted("unwrap", wrapped, PIN)));
        // deleteOld answers a lone 0 byte and removes the version 1 key, so the earlier wrapping
        // can no longer be opened.
        assertArrayEquals(new byte[]{0}, (byte[]) call("deleteOld", null));
        fails(call("unwrap", wrapped), 1, "the Keystore key is gone");
    }

    @Test
    public void v2WrapUnwrapWindowEnsureDeleteMigrate() throws Exception {
        byte[] wrapped = data(prompted("wrap2", WORDS, PIN));
        // Right after the PIN prompt the key is still unlocked, so unwrap2 answers without asking;
        // askAlways forces a new prompt.
        assertArrayEquals(WORDS, data(call("unwrap2", args("wrapped", wrapped))));
        assertArrayEquals(WORDS, data(prompted("unwrap2", args("wrapped", wrapped, "askAlways", true), PIN)));
        assertArrayEquals(WORDS, data(call("unwrap2Silent", wrapped)));
        // Advancing the key store clock by 901 leaves the unlock window, so the silent unwrap
        // answers 3, and ensure2 must prompt to open it again.
        FakeAndroidKeyStore.elapse(901);
        fails(call("unwrap2Silent", wrapped), 3, "needs unlock");
        assertArrayEquals(WORDS, data(prompted("ensure2", wrapped, FINGER)));
        assertArrayEquals(new byte[]{0}, (byte[]) call("deleteV2", null));
        fails(call("unwrap2Silent", wrapped), 1, "the Keystore key is gone");

        byte[] v1 = data(prompted("wrap", WORDS, FINGER));
        // migrate takes a version 1 wrapping through a finger prompt and returns a wrapping that
        // the version 2 silent path opens.
        byte[] migrated = data(prompted("migrate", v1, FINGER));
        assertArrayEquals(WORDS, data(call("unwrap2Silent", migrated)));
    }

    @Test
    public void v3KeyOpensAndIsCheckedPrunedDeleted() throws Exception {
        byte[] wrapped = rekey3(900, true);
        // Byte 0 of a version 3 wrapping is the version number 3.
        assertEquals(3, wrapped[0]);
        assertArrayEquals(WORDS, data(call("unwrap3", args("wrapped", wrapped))));
        assertArrayEquals(WORDS, data(call("unwrap3Silent", wrapped)));
        // ensure3 and check3 each answer a lone 0 byte while the key is valid.
        assertArrayEquals(new byte[]{0}, (byte[]) call("ensure3", wrapped));
        assertArrayEquals(new byte[]{0}, (byte[]) call("check3", wrapped));
        // Outside the window only a finger opens a strong-only key, not the PIN.
        FakeAndroidKeyStore.elapse(901);
        FakeAndroidKeyStore.unlock(PIN);
        fails(call("unwrap3Silent", wrapped), 3, "needs unlock");
        assertArrayEquals(WORDS, data(prompted("unwrap3", args("wrapped", wrapped), FINGER)));

        byte[] other = rekey3(0, false);
        // prune3 keeps only the key named in the given wrapping, so the first version 3 key is
        // deleted while the other still opens.
        assertArrayEquals(new byte[]{0}, (byte[]) call("prune3", other));
        fails(call("unwrap3Silent", wrapped), 1, "the Keystore key is gone");
        assertArrayEquals(WORDS, data(call("unwrap3Silent", other)));
        assertArrayEquals(new byte[]{0}, (byte[]) call("deleteKey3", other));
        fails(call("check3", other), 1, "the Keystore key is gone");
    }

    @Test
    public void newFingerprintEndsStrongOnlyKey() throws Exception {
        byte[] wrapped = rekey3(3600, true);
        // Still inside the finger's window: no prompt.
        byte[] pinKey = data(call("rekey3", args("plain", WORDS, "window", 3600, "only", false)));
        // Enrolling a new biometric ends the strong-only key, and check3 reports this with its own
        // message. The key that also accepts a PIN keeps working.
        FakeAndroidKeyStore.enrollBiometric();
        fails(call("check3", wrapped), 1, "a fingerprint or face was added to this phone");
        fails(call("unwrap3Silent", wrapped), 1, "the Keystore key is gone");
        assertArrayEquals(WORDS, data(call("unwrap3Silent", pinKey)));
    }

    @Test
    public void journalWrapUnwrap() throws Exception {
        byte[] wrapped = data(call("journalWrap", WORDS));
        assertArrayEquals(WORDS, data(call("journalUnwrap", wrapped)));
        // Journal wrapping needs no prompt, and 12 bytes are too short to unwrap.
        fails(call("journalUnwrap", new byte[12]), 1, "the wrapped journal key is too short");
    }

    @Test
    public void securityLevelAndKeyTerms() throws Exception {
        // With no key yet the level is unknown, and a version 3 key reports tee. keyTerms echoes
        // the window and the only choice together with the current screen lock and biometric
        // state, and for null it reports present as false.
        assertEquals("unknown", call("securityLevel", null));
        byte[] wrapped = rekey3(14400, true);
        assertEquals("tee", call("securityLevel", wrapped));
        Map terms = (Map) call("keyTerms", wrapped);
        assertEquals(args("present", true, "window", 14400, "only", true, "screenLock", true, "biometric", true), terms);
        assertEquals(false, ((Map) call("keyTerms", null)).get("present"));
    }

    @Test
    public void proveEnrollsAfterProof() throws Exception {
        // prove asks for a PIN and then records enrollment, which a new DeviceKeyWrapper on the
        // same activity can read. Without a screen lock, prove refuses with code 2 and no prompt.
        assertArrayEquals(new byte[]{0}, (byte[]) prompted("prove", args("only", false), PIN));
        DeviceKeyWrapper wrapper = new DeviceKeyWrapper(activity);
        assertTrue(wrapper.enrollmentTracker.enrolled(wrapper.enrollmentKeyName, wrapper.trackedKeyName));
        screenLock(false);
        fails(call("prove", args("only", true)), 2, "Set a screen lock on this phone before unlocking Nimbra.");
    }

    @Test
    public void wrappingFormatIsChecked() {
        byte[] alias = "evromex-wallet5-signing-key-v3-a".getBytes();
        // Layout checked here: version byte 3, then an alias length byte, then the alias, then 13
        // bytes that parse into a 12-byte part and a 1-byte remainder.
        byte[] good = ArrayUtils.concat(ArrayUtils.concat(new byte[]{3, (byte) alias.length}, alias), new byte[13]);
        Tuple parts = DeviceKeyWrapper.parseWrappedKey(good);
        assertEquals("evromex-wallet5-signing-key-v3-a", parts.first);
        assertEquals(12, ((byte[]) parts.second).length);
        assertEquals(1, ((byte[]) parts.third).length);
        // One byte short leaves nothing after the 12-byte part, and that parses to null. So do
        // version 2, a zero alias length and an alias of another key version.
        assertNull("no ciphertext byte", DeviceKeyWrapper.parseWrappedKey(Arrays.copyOf(good, good.length - 1)));
        byte[] v2 = good.clone();
        v2[0] = 2;
        assertNull("version", DeviceKeyWrapper.parseWrappedKey(v2));
        byte[] empty = good.clone();
        empty[1] = 0;
        assertNull("empty alias", DeviceKeyWrapper.parseWrappedKey(empty));
        byte[] v1Alias = "evromex-wallet5-signing-key-v1".getBytes();
        assertNull("only v3 aliases", DeviceKeyWrapper.parseWrappedKey(
            ArrayUtils.concat(ArrayUtils.concat(new byte[]{3, (byte) v1Alias.length}, v1Alias), new byte[13])));
    }

    @Test
    public void badInputAnswersItsCode() throws Exception {
        // Bad input is answered with a code, not an exception. Unreadable or short wrappings give
        // 1 or 2 depending on the method, a null prune3 keeps every key, and an unknown method
        // gets a null reply.
        fails(call("check3", new byte[]{3, 1}), 1, "the wrapped key cannot be read");
        fails(call("deleteKey3", new byte[]{1}), 2, "the wrapped key cannot be read");
        fails(call("prune3", null), 2, "no verified wrapping was supplied; all keys were retained");
        fails(call("unwrap2Silent", new byte[12]), 1, "the wrapped key is too short");
        fails(call("unwrap", new byte[12]), 1, "the wrapped key is too short");
        assertEquals(2, ((byte[]) call("wrap", null))[0]);
        assertNull(send("noSuchMethod", null).get());
    }

    @Test
    public void rekey3RefusesBadChoices() throws Exception {
        // rekey3 refuses, each time as code 2 with a user message: a window outside its fixed
        // choices, window 0 combined with strong-only, a missing screen lock, and strong-only with
        // no biometric enrolled.
        fails(call("rekey3", args("plain", WORDS, "window", 60)), 2, "That time is not one of the choices.");
        fails(call("rekey3", args("plain", WORDS, "window", 0, "only", true)), 2,
            "Until the phone locks works only with fingerprint, face or phone PIN.");
        screenLock(false);
        fails(call("rekey3", args("plain", WORDS, "window", 900)), 2,
            "Set a screen lock on this phone first. The wallet's words are protected by it.");
        screenLock(true);
        biometric(false);
        fails(call("rekey3", args("plain", WORDS, "window", 900, "only", true)), 2,
            "No fingerprint or face is set up on this phone.");
        // Detaching the plugins from the activity leaves no screen for a prompt, so wrap2 fails
        // with code 2.
        activity.engine.plugins.detachFromActivity();
        fails(call("wrap2", WORDS), 2, "no screen to ask for the phone's unlock");
    }

    @Test
    public void cancelledPromptRollsTheNewKeyBack() throws Exception {
        CompletableFuture<List> reply = send("wrap2", WORDS);
        // A prompt error is answered as code 2 with the prompt's message. securityLevel is unknown
        // again afterwards, so the new key was removed.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(10, "cancelled");
        shadowOf(Looper.getMainLooper()).idle();
        fails(value(reply), 2, "cancelled");
        assertEquals("unknown", call("securityLevel", null));
    }

    @Test
    public void strongBoxWhileTheFlagAllows() throws Exception {
        // The feature flag alone is not enough: StrongBox is refused, so the key is made again
        // without it and lands in tee.
        shadowOf(activity.getPackageManager()).setSystemFeature("android.hardware.strongbox_keystore", true);
        data(prompted("wrap2", WORDS, PIN));
        assertEquals("StrongBox refused: made again without", "tee", call("securityLevel", null));
        FakeAndroidKeyStore.strongBoxPresent = true;
        data(call("wrap2", WORDS));
        // The refusal is kept in shared preferences, so StrongBox is not tried again until they
        // are cleared.
        assertEquals("the failure is remembered", "tee", call("securityLevel", null));
        activity.getSharedPreferences("evromex-device-key", 0).edit().clear().commit();
        data(call("wrap2", WORDS));
        assertEquals("strongbox", call("securityLevel", null));
    }

    @Test
    public void interruptedCreationIsRolledBack() throws Exception {
        byte[] wrapped = rekey3(0, false);
        String alias = (String) DeviceKeyWrapper.parseWrappedKey(wrapped).first;
        // A journal file naming an alias marks an unfinished creation. The next rekey3 deletes
        // that alias, so the first key is gone while the new one checks fine.
        Files.write(new File(activity.getFilesDir(), "key-journal").toPath(), alias.getBytes());
        byte[] next = rekey3(0, false);
        fails(call("check3", wrapped), 1, "the Keystore key is gone");
        assertArrayEquals(new byte[]{0}, (byte[]) call("check3", next));
    }
}
