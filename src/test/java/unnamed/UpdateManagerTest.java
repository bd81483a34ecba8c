/*
 * Robolectric tests that drive the "evromex/update" method channel of a started MainActivity
 * through its engine's binary messenger, while UpdateSite serves update.json and archives from a
 * temporary folder. Before each test, the shared manager singleton and running-operation id are
 * cleared, a fresh activity is built, "status" pushes to Dart are captured in pushed, and the
 * installed version code is read. Helpers write the manifest, build unsigned archives and store
 * operation JSON in shared preferences, so a test can begin from any phase. Tests cover check
 * answers, the download phases up to the signer check, hash and size mismatches, cancel, retry,
 * process restarts, installer broadcasts and the phase-transition rules.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import io.evromex.wallet5.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The update channel of the started MainActivity against the update-site stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    /**
     * The message expected whenever a run ends in failure, whether from a bad hash, a bad size or
     * an unsigned archive.
     */
    static final String NOTHING = "The update could not be checked. Nothing was installed.";
    /**
     * One site serves the whole class, started before the first test; its cutNext and delayMillis
     * settings are reset before every test.
     */
    static UpdateSite site;
    static File folder;
    MainActivity activity;
    MessengerDelegate dart;
    /**
     * Filled by the messenger callback while the test polls it; iterating a synchronized list
     * still needs the explicit lock that awaitPush takes.
     */
    final List<Map> pushed = Collections.synchronizedList(new ArrayList<>());
    /**
     * Version code of the running app, read in start; entries and stored states use installed + 1
     * to describe a newer release.
     */
    long installed;

    @BeforeClass
    public static void startSite() throws Exception {
        // update.json sits at the site root and archives go under dl, matching the /dl/ paths the
        // tests send.
        folder = Files.createTempDirectory("site").toFile();
        new File(folder, "dl").mkdirs();
        site = new UpdateSite(folder);
    }

    @AfterClass
    public static void stopSite() {
        site.stop();
    }

    @Before
    public void start() throws Exception {
        // Clearing the singleton and the running id makes the new activity build a fresh manager
        // that sees no download in progress, so state from an earlier test does not carry over.
        UpdateManager.instance = null;
        OperationStore.runningOperationId = null;
        site.cutNext = 0;
        site.delayMillis = 0;
        // setup moves the activity through create, start and resume, so its engine and channel
        // exist before the first call.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.engine.dartExecutor.binaryMessenger;
        // Takes over the messenger's Dart side: each message is decoded as a method-and-arguments
        // list, and only "status" pushes on the update channel are kept.
        dart.dart = (channel, message, reply) -> {
            List call = (List) MethodBridge.decode(message);
            if (channel.equals("evromex/update") && call.get(0).equals("status")) pushed.add((Map) call.get(1));
        };
        installed = ((Number) call("installed", null)).longValue();
    }

    CompletableFuture<List> send(String method, Object args) {
        CompletableFuture<List> reply = dart.invokeFromDart("evromex/update", method, args);
        // Idling the main looper lets the channel handler run, so synchronous methods have
        // answered by the time this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    Object call(String method, Object args) throws Exception {
        CompletableFuture<List> reply = send(method, args);
        // Polls up to 500 times at 20 ms, about 10 seconds, idling the looper each round so
        // replies posted from other threads are delivered.
        for (int i = 0; i < 500 && !reply.isDone(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The result sits at index 0 of the reply list; a failed method, such as an incomplete
        // check, comes back as null.
        return reply.getNow(null).get(0);
    }

    /** Idles the main looper until a pushed status matches. */
    Map awaitPush(Predicate<Map> match) throws Exception {
        // Up to 1000 rounds of 20 ms. The whole list is rescanned every round, so a status pushed
        // before the wait still matches, and the earliest match wins.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (pushed) {
                for (Map status : pushed) if (match.test(status)) return status;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no push matched: " + pushed);
    }

    Map awaitPhase(String phase) throws Exception {
        Map status = awaitPush(s -> phase.equals(s.get("phase")));
        // The download thread frees the running slot just after its last push.
        for (int i = 0; i < 500 && OperationStore.runningOperationId != null; i++) Thread.sleep(10);
        return status;
    }

    /**
     * Builds a raw map from alternating keys and values; an odd count runs past the end of the
     * array.
     */
    static Map map(Object... pairs) {
        Map map = new HashMap();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    static void manifest(String json) throws Exception {
        // Overwrites the manifest the site serves, so each check sees the JSON written just before
        // it.
        Files.write(new File(folder, "update.json").toPath(), json.getBytes("UTF-8"));
    }

    /** An archive no release key signed: a zip with a junk manifest, padded to the size. */
    static byte[] apk(String name, int size) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[]{3, 0, 8, 0});
            zip.putNextEntry(new ZipEntry("classes.dex"));
            // Compression level 0 keeps the zeros from shrinking, so the archive grows with size.
            zip.setLevel(0);
            zip.write(new byte[size]);
        }
        // Written under dl so the site serves it at /dl/ plus the name; the same bytes are
        // returned for hashing.
        Files.write(new File(folder, "dl/" + name).toPath(), bytes.toByteArray());
        return bytes.toByteArray();
    }

    static String sha(byte[] bytes) throws Exception {
        return MiscUtils.toHex(MessageDigest.getInstance("SHA-256").digest(bytes));
    }

    Map entry(String name, byte[] apk) throws Exception {
        // Start arguments that match the archive exactly: its path, its SHA-256, its length as a
        // long and a version code one above installed.
        return map("path", "/dl/" + name, "sha256", sha(apk), "size", (long) apk.length, "versionCode", installed + 1);
    }

    void store(JSONObject state) {
        // commit writes synchronously, so the manager reads this state as "current" on the very
        // next call.
        activity.getApplicationContext().getSharedPreferences("update-operation", Context.MODE_PRIVATE).edit()
            .putString("current", state.toString()).commit();
    }

    JSONObject downloadState(String name, byte[] apk, long restarts) throws Exception {
        // A download in progress: ten bytes received on the first attempt, no cancel requested,
        // and the given number of process restarts.
        return new JSONObject().put("operationId", "op-1").put("phase", "downloading").put("path", "/dl/" + name)
            .put("sha256", sha(apk)).put("size", apk.length).put("versionCode", installed + 1)
            .put("downloaded", 10).put("attempt", 1).put("processRestarts", restarts).put("cancelRequested", false);
    }

    @Test
    public void statusInstalledAboutSource() throws Exception {
        // With nothing stored, status returns an empty map.
        assertEquals(Collections.emptyMap(), call("status", null));
        assertEquals(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode(), installed);
        Map about = (Map) call("about", null);
        assertEquals(installed, ((Number) about.get("versionCode")).longValue());
        assertTrue(about.get("certSha256") instanceof List);
        assertEquals(map("tag", "wallet.example", "acceptsLegacyCache", true), call("source", null));
        // A stored failed state is reported back field for field.
        store(new JSONObject().put("operationId", "op-1").put("phase", "failed").put("message", "m").put("versionCode", installed + 1));
        assertEquals(map("operationId", "op-1", "phase", "failed", "message", "m", "versionCode", installed + 1),
            call("status", null));
    }

    @Test
    public void checkAnswersNoneOrNewer() throws Exception {
        String good = "\"wallet5_version_name\":\"5.1.0\",\"wallet5_path\":\"/dl/a.apk\",\"wallet5_sha256\":\"" + "AB".repeat(32)
            + "\",\"wallet5_size\":1000}";
        Map none = map("answer", "none", "source", "wallet.example");
        // Rejected in turn: a manifest without a version code, one with the installed code, one
        // with version name "5.x", then a newer code with other fields missing.
        manifest("{\"other\":1}");
        assertEquals(none, call("check", null));
        manifest("{\"wallet5_version_code\":" + installed + "," + good);
        assertEquals(none, call("check", null));
        manifest("{\"wallet5_version_code\":" + (installed + 1) + "," + good.replace("5.1.0", "5.x"));
        assertEquals(none, call("check", null));
        manifest("{\"wallet5_version_code\":" + (installed + 1) + "}");
        assertNull(call("check", null)); // a missing field fails the check
        manifest("{\"wallet5_version_code\":" + (installed + 1) + "," + good);
        // The answer lowercases the manifest's hash and reports the size as a long.
        assertEquals(map("answer", "newer", "source", "wallet.example", "versionCode", installed + 1, "versionName", "5.1.0",
            "path", "/dl/a.apk", "sha256", "ab".repeat(32), "size", 1000L), call("check", null));
    }

    @Test
    public void startDownloadsChecksAndRefusesAnUnsignedApk() throws Exception {
        // 300 000 zero bytes make the download long enough to report progress before the check.
        byte[] apk = apk("u.apk", 300_000);
        Map accepted = (Map) call("start", entry("u.apk", apk));
        assertEquals("accepted", accepted.get("phase"));
        // Waiting for the final phase first also waits for the running slot to clear; earlier
        // pushes stay in the list and still match afterwards.
        Map failed = awaitPhase("failed");
        assertEquals(NOTHING, failed.get("message"));
        assertEquals(accepted.get("operationId"), failed.get("operationId"));
        awaitPush(s -> "downloading".equals(s.get("phase")) && ((Number) s.get("downloaded")).longValue() > 0);
        awaitPhase("checking");
        List<String> phases = new ArrayList<>();
        // Collapses runs of the same phase, since progress repeats "downloading" many times.
        for (Map s : pushed) if (phases.isEmpty() || !phases.get(phases.size() - 1).equals(s.get("phase"))) phases.add((String) s.get("phase"));
        assertEquals(List.of("accepted", "downloading", "checking", "failed"), phases);
        // Status afterwards repeats the last pushed status exactly.
        assertEquals(failed, call("status", null));
    }

    @Test
    public void wrongShaOrSizeFails() throws Exception {
        byte[] apk = apk("w.apk", 1000);
        Map wrongSha = entry("w.apk", apk);
        // The hash of a single zero byte, which does not match the archive.
        wrongSha.put("sha256", sha(new byte[1]));
        call("start", wrongSha);
        assertEquals(NOTHING, awaitPhase("failed").get("message"));
        // Cleared so the next wait does not match the first failure.
        pushed.clear();
        Map smaller = entry("w.apk", apk);
        smaller.put("size", apk.length - 1L);
        call("start", smaller);
        assertEquals(NOTHING, awaitPhase("failed").get("message"));
    }

    @Test
    public void cancelDuringDownload() throws Exception {
        byte[] apk = apk("c.apk", 600_000);
        // Slows the site so the download is still running when the cancel arrives.
        site.delayMillis = 40;
        String id = (String) ((Map) call("start", entry("c.apk", apk))).get("operationId");
        awaitPush(s -> ((Number) s.get("downloaded")).longValue() > 0);
        Map asked = (Map) call("cancel", map("operationId", id));
        // The reply only records the request; the cancelled phase arrives later from the download.
        assertEquals(true, asked.get("cancelRequested"));
        assertEquals("The download was cancelled. Nothing was installed.", awaitPhase("cancelled").get("message"));
    }

    @Test
    public void cutDownloadIsRetried() throws Exception {
        byte[] apk = apk("r.apk", 200_000);
        // The site cuts its next response once, forcing one retry.
        site.cutNext = 1;
        call("start", entry("r.apk", apk));
        Map retry = awaitPush(s -> "Connection interrupted. Restarting download…".equals(s.get("message")));
        // Attempt numbers arrive as longs, hence 1L.
        assertEquals(1L, retry.get("attempt"));
        assertEquals(NOTHING, awaitPhase("failed").get("message")); // the whole body came, then the signer check
    }

    @Test
    public void storedDownloadRestartsAfterProcessRestartUntilThird() throws Exception {
        byte[] apk = apk("p.apk", 1000);
        // After three earlier restarts, reading status gives up on the download and reports it as
        // failed.
        store(downloadState("p.apk", apk, 3));
        Map status = (Map) call("status", null);
        assertEquals("failed", status.get("phase"));
        assertTrue(((String) status.get("message")).startsWith("The download was interrupted several times."));
        pushed.clear();
        // With no earlier restarts, the status call restarts the download and counts one process
        // restart.
        store(downloadState("p.apk", apk, 0));
        call("status", null); // the restarted download may already have cleared the message it returns
        status = awaitPush(s -> "The interrupted download is restarting.".equals(s.get("message")));
        assertEquals(List.of("downloading", 1L), List.of(status.get("phase"), status.get("processRestarts")));
        assertEquals(NOTHING, awaitPhase("failed").get("message"));
        // A stored cancel request turns the status into cancelled instead of restarting the
        // download.
        store(downloadState("p.apk", apk, 0).put("cancelRequested", true));
        assertEquals("cancelled", ((Map) call("status", null)).get("phase"));
    }

    @Test
    public void installerResultsMoveAnOperationAwaitingConsent() throws Exception {
        PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
        // Each row holds one final installer status, paired with the expected phase at the same
        // index.
        int[][] results = {{PackageInstaller.STATUS_SUCCESS}, {PackageInstaller.STATUS_FAILURE}, {PackageInstaller.STATUS_FAILURE_ABORTED}};
        String[] phases = {"installed", "failed", "cancelled"};
        for (int i = 0; i < 3; i++) {
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.setAppPackageName("io.evromex.wallet5");
            // A real session id from the shadow installer, so the stored state and the broadcasts
            // refer to the same session.
            int session = installer.createSession(params);
            store(new JSONObject().put("operationId", "op-" + i).put("phase", "awaitingAndroidConsent").put("sessionId", session)
                .put("versionCode", installed + 1));
            UpdateManager.instance.registerReceiver("op-" + i, session); // as installUpdate does before commit
            Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
            // A pending-user-action result carrying the confirmation intent, which
            // openConfirmation then starts.
            deliver(session, PackageInstaller.STATUS_PENDING_USER_ACTION, confirm);
            assertEquals("Waiting for Android's install confirmation.", ((Map) call("openConfirmation", null)).get("message"));
            assertEquals(confirm.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
            deliver(session + 1000, results[i][0], null); // another session's result is ignored
            assertEquals("awaitingAndroidConsent", ((Map) call("status", null)).get("phase"));
            deliver(session, results[i][0], null);
            assertEquals(phases[i], ((Map) call("status", null)).get("phase"));
        }
    }

    void deliver(int session, int status, Intent confirm) {
        // The result broadcast for the update receiver, limited to this package, with the session
        // id and installer status as extras.
        Intent result = new Intent("io.evromex.wallet5.UPDATE_STATUS").setPackage(activity.getPackageName())
            .putExtra(PackageInstaller.EXTRA_SESSION_ID, session).putExtra(PackageInstaller.EXTRA_STATUS, status);
        if (confirm != null) result.putExtra(Intent.EXTRA_INTENT, confirm);
        activity.getApplicationContext().sendBroadcast(result);
        // Idling delivers the broadcast before the caller checks the phase.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phaseRules() throws Exception {
        UpdateManager manager = UpdateManager.instance;
        OperationStore.runningOperationId = "op"; // as if its download ran, so status does not restart it
        store(new JSONObject().put("operationId", "op").put("phase", "checking").put("versionCode", installed + 1));
        // Moving back from checking to downloading is refused, and an update for a different
        // operation id is ignored.
        UpdateManager.updatePhase(manager, "op", "downloading", null, 5L, null, 52); // no going back
        UpdateManager.updatePhase(manager, "other", "failed", "x", null, null, 56); // another operation
        assertEquals("checking", manager.getCurrentStatus().get("phase"));
        // A cancel request is accepted while the phase is checking.
        assertEquals(true, manager.cancelUpdate("op").get("cancelRequested"));
        store(new JSONObject().put("operationId", "op").put("phase", "awaitingAndroidConsent").put("cancelRequested", false)
            .put("versionCode", installed + 1));
        assertEquals(false, manager.cancelUpdate("op").get("cancelRequested")); // cancel only in download phases
        for (String terminal : new String[]{"failed", "cancelled"}) {
            store(new JSONObject().put("operationId", "op").put("phase", terminal).put("versionCode", installed + 1));
            // Failed and cancelled both stay put when a later downloading update arrives.
            UpdateManager.updatePhase(manager, "op", "downloading", null, null, null, 60);
            assertEquals(terminal, manager.getCurrentStatus().get("phase"));
            UpdateManager.updatePhase(manager, "op", "installed", "done", null, null, 56); // except to installed
            assertEquals("installed", manager.getCurrentStatus().get("phase"));
        }
        // Also cleared by start before every test; reset here so nothing outside this test sees
        // the fake id.
        OperationStore.runningOperationId = null;
    }
}
