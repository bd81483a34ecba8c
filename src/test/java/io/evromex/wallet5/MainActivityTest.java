/*
 * Starts MainActivity under Robolectric and calls its channels through the engine's binary
 * messenger the way Dart would, reading each reply as a list whose single element is a success
 * value. Every send idles the main looper, so handlers and anything they post have run before the
 * test looks. A call that waits on a picker stays incomplete until answer feeds a result to the
 * shadow activity. Each test calls start first, since the fields are set only there.
 */
package io.evromex.wallet5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import unnamed.MessengerDelegate;

/** The started MainActivity's channels, called as Dart would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private MessengerDelegate dart;

    /**
     * setup drives the activity through create, start and resume. A given intent becomes the
     * launch intent, which is how the deep-link test supplies its link.
     */
    private void start(Intent intent) {
        activity = (intent == null ? Robolectric.buildActivity(MainActivity.class)
                : Robolectric.buildActivity(MainActivity.class, intent)).setup().get();
        dart = activity.engine.dartExecutor.binaryMessenger;
    }

    private CompletableFuture<List> send(String channel, String method, Object args) {
        // The channel name gets the prefix the activity registers under, so tests use the short
        // names; idling then runs the handler and any reply it posts.
        CompletableFuture<List> reply = dart.invokeFromDart("evromex/" + channel, method, args);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** A call answered at once with success: its value. */
    private Object call(String channel, String method, Object args) {
        // A reply still pending gets the two-element default, so the size check fails with that
        // default in its message instead of returning null.
        List reply = send(channel, method, args).getNow(Arrays.asList("pending", null));
        assertEquals(String.valueOf(reply), 1, reply.size());
        return reply.get(0);
    }

    /** Answers the pending document request as the picker would. */
    private void answer(int resultCode, File file) {
        // Takes the oldest request started for a result, so answers must come in the order the
        // calls were sent. A null file sends no data intent, as a cancelled picker would.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, resultCode,
                file == null ? null : new Intent().setData(Uri.fromFile(file)));
        // Idling lets the activity read the file and post its reply before join is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File file(String name, byte[] bytes) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private int flags() {
        return activity.getWindow().getAttributes().flags;
    }

    @Test
    public void startsSecureWithEveryChannelAnswering() {
        start(null);
        // The secure flag is already set when setup returns, before any channel call.
        assertTrue((flags() & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        for (String channel : new String[]{"files", "update", "open", "gift", "pay", "diag", "screen",
                "clipboard", "device_key"}) {
            assertTrue(channel, dart.hasHandler("evromex/" + channel));
            // An unknown method must still be answered at once, never left pending.
            assertTrue(channel, send(channel, "noSuchMethod", null).isDone());
        }
        // Started without a link, takeLink answers null.
        assertEquals(null, call("gift", "takeLink", null));
    }

    @Test
    public void filesPickAndSaveDocuments() throws Exception {
        start(null);
        byte[] mib = new byte[1024 * 1024];
        Arrays.fill(mib, (byte) 7);
        CompletableFuture<List> pick = send("files", "pickBytes", null);
        // pickBytes waits for the picker, so its reply is not done yet.
        assertFalse(pick.isDone());
        assertNull(call("files", "pickBytes", null)); // one request pending at a time
        answer(Activity.RESULT_OK, file("mib", mib));
        // Exactly 1 MiB is accepted and returned byte for byte.
        assertArrayEquals(mib, (byte[]) pick.join().get(0));

        pick = send("files", "pickBytes", null);
        answer(Activity.RESULT_OK, file("more", Arrays.copyOf(mib, mib.length + 1)));
        // One byte over 1 MiB is refused with a null value rather than an error.
        assertEquals(Collections.singletonList(null), pick.join());

        pick = send("files", "pickText", null);
        answer(Activity.RESULT_OK, file("text", "grüße".getBytes("UTF-8")));
        assertEquals("grüße", pick.join().get(0));
        pick = send("files", "pickText", null);
        answer(Activity.RESULT_OK, file("big", new byte[64 * 1024 + 1]));
        // Text over 64 KiB, here 65537 bytes, is refused the same way.
        assertNull(pick.join().get(0));
        pick = send("files", "pickText", null);
        answer(Activity.RESULT_CANCELED, null);
        assertNull(pick.join().get(0));

        Map args = new HashMap();
        args.put("name", "words.bin");
        args.put("bytes", new byte[]{1, 2, 3});
        CompletableFuture<List> save = send("files", "saveBytes", args);
        // A second save while one is waiting answers false at once, without starting another
        // picker.
        assertEquals(false, call("files", "saveBytes", args));
        // peek leaves the request queued, so getNext below answers this same request.
        assertEquals("words.bin", shadowOf(activity).peekNextStartedActivityForResult().intent
                .getStringExtra(Intent.EXTRA_TITLE));
        Uri created = Uri.parse("content://documents/words.bin");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The shadow resolver hands out this stream for the created URI, capturing what the save
        // writes.
        shadowOf(activity.getContentResolver()).registerOutputStream(created, out);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(created));
        assertEquals(Collections.singletonList(true), save.join());
        assertArrayEquals(new byte[]{1, 2, 3}, out.toByteArray());

        save = send("files", "saveBytes", args);
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList(false), save.join());
        args.remove("name");
        // Without a name the reply comes at once, and its first element is "args" instead of a
        // boolean.
        assertEquals("args", send("files", "saveBytes", args).join().get(0));
    }

    @Test
    public void openStartsOnlyAcceptedTargets() {
        start(null);
        String address = "https://etherscan.io/address/0x" + "aB".repeat(20);
        // An explorer address link with 40 mixed-case hex digits is accepted and started with
        // exactly that URI as its data.
        assertEquals(true, call("open", "evmExplorer", address));
        assertEquals(address, shadowOf(activity).getNextStartedActivity().getDataString());
        // A host that only begins with the explorer's name is refused.
        assertEquals(false, call("open", "evmExplorer", "https://etherscan.io.evil/address/0x" + "ab".repeat(20)));
        // A 41st hex digit is refused too.
        assertEquals(false, call("open", "evmExplorer", address + "0"));
        // On the url method, an address link with one hex digit is refused.
        assertEquals(false, call("open", "url", "https://arbiscan.io/address/0x1"));
        // None of the refused calls started an activity; the accepted one was already taken off
        // the queue.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(true, call("open", "url", "https://arbiscan.io/tx/0x12"));
        assertEquals("https://arbiscan.io/tx/0x12", shadowOf(activity).getNextStartedActivity().getDataString());

        Map mail = new HashMap();
        mail.put("to", "help@app.example");
        mail.put("subject", "Hi");
        // Without a body the mail is refused.
        assertEquals(false, call("open", "mail", mail));
        mail.put("body", "Text");
        assertEquals(true, call("open", "mail", mail));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The send intent carries a mailto selector, so only apps that handle mailto can receive
        // it.
        assertEquals("mailto:", sent.getSelector().getDataString());
        assertArrayEquals(new String[]{"help@app.example"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(true, call("open", "securitySettings", null));
        assertEquals("android.settings.SECURITY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void linksAreHandedOutOnce() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/gift#g1")));
        assertEquals("https://app.example/gift#g1", call("gift", "takeLink", null));
        assertNull(call("gift", "takeLink", null));
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/pay#p1")));
        // A send action is ignored even with a pay link, so the earlier pay link survives.
        activity.onNewIntent(new Intent(Intent.ACTION_SEND, Uri.parse("https://app.example/pay#other")));
        // A view link with another path goes to neither channel.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/other#x")));
        assertNull(call("gift", "takeLink", null));
        assertEquals("https://app.example/pay#p1", call("pay", "takeLink", null));
        assertNull(call("pay", "takeLink", null));
    }

    @Test
    public void factsGiveTheFullMap() throws Exception {
        start(null);
        Map facts = (Map) call("diag", "facts", null);
        assertEquals(new HashSet(Arrays.asList("version_name", "version_code", "release", "installed_at",
                "updated_at", "maker", "model", "android", "sdk", "abi", "cpu_features", "locale",
                "tz_offset_min", "free_storage_gb")), facts.keySet());
        // release is false when run under the test.
        assertEquals(false, facts.get("release"));
        assertEquals(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode(),
                facts.get("version_code"));
    }

    @Test
    public void keepOnSetsOrClearsTheFlag() {
        start(null);
        assertEquals(true, call("screen", "keepOn", true));
        assertTrue((flags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Only a real boolean true turns the flag on. The string "true" clears it, though the call
        // still answers true.
        assertEquals(true, call("screen", "keepOn", "true"));
        assertEquals(0, flags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void clipboardCopiesClearsOursAndPastesOnce() {
        start(null);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(true, call("clipboard", "copyWords", "one two"));
        assertEquals("one two", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(true, call("clipboard", "clearOurs", null));
        assertFalse(clipboard.hasPrimaryClip());
        clipboard.setPrimaryClip(ClipData.newPlainText("other", "theirs"));
        // A clip from elsewhere is left in place, while the call still answers true.
        assertEquals(true, call("clipboard", "clearOurs", null));
        assertTrue(clipboard.hasPrimaryClip());
        // pasteOnceAndClear returns the text and empties the clipboard, so a second paste answers
        // null.
        assertEquals("theirs", call("clipboard", "pasteOnceAndClear", null));
        assertFalse(clipboard.hasPrimaryClip());
        assertNull(call("clipboard", "pasteOnceAndClear", null));
    }
}
