/*
 * Routes method-channel calls to Android actions, with the integer fixed at construction deciding
 * which group of methods the instance serves. The document pick and save methods store the
 * CallResult on the activity instead of answering it, and launch a system document screen. While a
 * result is stored, a repeat request is turned away at once. Other groups open checked external
 * links, mail or settings, hand out pending links once, report device facts, toggle keep-screen-on
 * and manage the clipboard for wallet words.
 */
package unnamed;

import android.view.Window;
import android.view.WindowManager;

import io.evromex.wallet5.MainActivity;

import java.util.Map;

public final class BridgeHandler implements CallHandler {
    /**
     * Values 0 to 5 pick a specific group, and any other value falls into the clipboard branch.
     */
    public final int  kind;
    public final MainActivity activity;

    public BridgeHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    // kind selects which channel this handler serves
    @Override public final void handle(ChannelCall call, CallResult r) {
        switch (kind) {
            case 0: {
                String m = call.method;
                if (m.equals("pickBytes")) {
                    // A stored callback means a pick is already in flight, so the new call gets
                    // null at once rather than overwriting the stored result.
                    if (activity.pickBytesCallback != null) { r.success(null); return; }
                    activity.pickBytesCallback = r;
                    activity.startActivityForResult(new android.content.Intent("android.intent.action.OPEN_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType("*/*"), activity.REQ_PICK_BYTES);
                } else if (m.equals("pickText")) {
                    if (activity.pickTextCallback != null) { r.success(null); return; }
                    activity.pickTextCallback = r;
                    // This is the same picker as pickBytes, and only the request code tells the
                    // two results apart.
                    activity.startActivityForResult(new android.content.Intent("android.intent.action.OPEN_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType("*/*"), activity.REQ_PICK_TEXT);
                } else if (m.equals("saveBytes")) {
                    // A save already in progress makes this call return false.
                    if (activity.saveCallback != null) { r.success(false); return; }
                    Map<?, ?> map = (Map<?, ?>) call.arguments;
                    // A name that is not a String, or bytes that are not a byte[], become null and
                    // are rejected with an "args" error before any activity state is touched.
                    String name = (map.get("name") instanceof String) ? (String) map.get("name") : null;
                    byte[] bytes = (map.get("bytes") instanceof byte[]) ? (byte[]) map.get("bytes") : null;
                    if (name == null || bytes == null) { r.error("args", "name and bytes", null); return; }
                    // The bytes are kept with the callback because CREATE_DOCUMENT only yields a
                    // target location, so the data must be written after the user picks it.
                    activity.saveCallback = r;
                    activity.bytesToSave = bytes;
                    // EXTRA_TITLE only suggests the file name, and the user may change it.
                    android.content.Intent i = new android.content.Intent("android.intent.action.CREATE_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType("application/octet-stream").putExtra("android.intent.extra.TITLE", name);
                    activity.startActivityForResult(i, activity.REQ_SAVE_FILE);
                } else { r.notImplemented(); }
                return;
            }
            case 1: {
                String m = call.method;
                if (m.equals("evmExplorer")) {
                    String addr = (call.arguments instanceof String) ? (String)call.arguments : null;
                    // The whole string must match: https, one of four fixed explorer hosts,
                    // "/address/0x" and exactly 40 hex digits. For example, 39 digits or a
                    // trailing query returns false and starts nothing.
                    if (addr == null || !java.util.regex.Pattern.compile("https://(?:etherscan\\.io|explorer\\.gobob\\.xyz|sepolia\\.etherscan\\.io|bob-sepolia\\.explorer\\.gobob\\.xyz)/address/0x[0-9a-fA-F]{40}")
                            .matcher(addr).matches()) { r.success(false); return; }
                    // startActivity throws when no app handles VIEW, and the exception is caught
                    // and reported as false.
                    try { activity.startActivity(new android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse(addr))); r.success(true); } catch (Throwable t) { r.success(false); }
                } else if (m.equals("url")) {
                    String u = (call.arguments instanceof String) ? (String)call.arguments : null;
                    // Only strings beginning with the fixed transaction-URL prefix are opened, and
                    // anything else returns false.
                    if (u == null || !StringHelpers.startsWith(u, "https://arbiscan.io/tx/0x", false)) { r.success(false); return; }
                    try { activity.startActivity(new android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse(u))); r.success(true); } catch (Throwable t) { r.success(false); }
                } else if (m.equals("mail")) {
                    // the selector limits the chooser to mail apps
                    Map<?, ?> mm = (call.arguments instanceof Map) ? (Map<?, ?>)call.arguments : null;
                    String to = (mm != null && mm.get("to") instanceof String) ? (String)mm.get("to") : null;
                    String subj = (mm != null && mm.get("subject") instanceof String) ? (String)mm.get("subject") : null;
                    String body = (mm != null && mm.get("body") instanceof String) ? (String)mm.get("body") : null;
                    // All three fields must be Strings, otherwise nothing is launched.
                    if (to == null || subj == null || body == null) { r.success(false); return; }
                    android.content.Intent intent = new android.content.Intent("android.intent.action.SEND")
                            .putExtra("android.intent.extra.EMAIL", new String[]{to})
                            .putExtra("android.intent.extra.SUBJECT", subj)
                            .putExtra("android.intent.extra.TEXT", body);
                    intent.setSelector(new android.content.Intent("android.intent.action.SENDTO", android.net.Uri.parse("mailto:")));
                    try { activity.startActivity(intent); r.success(true); } catch (Throwable t) { r.success(false); }
                } else if (m.equals("securitySettings")) {
                    // This reports false when no settings screen can be started.
                    try { activity.startActivity(new android.content.Intent("android.settings.SECURITY_SETTINGS")); r.success(true); } catch (Throwable t) { r.success(false); }
                } else { r.success(false); }
                return;
            }
            case 2: {
                String m = call.method;
                if (m.equals("takeLink")) {
                    // The link is read and then nulled, so each pending gift link is delivered
                    // once, and a second call returns null until the activity sets it again.
                    String u = activity.pendingGiftUrl; activity.pendingGiftUrl = null; r.success(u);
                } else { r.notImplemented(); }
                return;
            }
            case 3: {
                String m = call.method;
                if (m.equals("takeLink")) {
                    // The pay link follows the same read-once rule as the gift link.
                    String u = activity.pendingPayUrl; activity.pendingPayUrl = null; r.success(u);
                } else { r.notImplemented(); }
                return;
            }
            case 4: {
                String m = call.method;
                if (m.equals("facts")) {
                    // Any failure while collecting yields null rather than a channel error.
                    try { r.success(DeviceInfoCollector.collectDeviceInfo(activity.getApplicationContext())); } catch (Throwable t) { r.success(null); }
                } else { r.notImplemented(); }
                return;
            }
            case 5: {
                String m = call.method;
                if (m.equals("keepOn")) {
                    // The flag is set only when the argument compares equal to true, and any other
                    // value, including null, clears it.
                    boolean on = MiscUtils.areEqual(call.arguments, true);
                    Window w = activity.getWindow();
                    // FLAG_KEEP_SCREEN_ON works through this activity's window, so it only holds
                    // while that window is shown.
                    if (on) w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); else w.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    r.success(true);
                } else { r.notImplemented(); }
                return;
            }
            default: {
                // The manager is fetched once for all clipboard methods.
                android.content.ClipboardManager cm = (android.content.ClipboardManager) activity.getSystemService("clipboard");
                String m = call.method;
                if (m.equals("copyWords")) {
                    String w = (String) call.arguments;
                    // The label "Wallet words" is what clearOurs matches on, so the two strings
                    // must stay identical.
                    android.content.ClipData clip = android.content.ClipData.newPlainText("Wallet words", w);
                    android.os.PersistableBundle extras = new android.os.PersistableBundle();
                    // The IS_SENSITIVE extra asks the system to hide the content in clipboard
                    // previews.
                    extras.putBoolean("android.content.extra.IS_SENSITIVE", true);
                    clip.getDescription().setExtras(extras);
                    cm.setPrimaryClip(clip);
                    // The description is read back so the reply is true only if the stored clip
                    // still carries the sensitive flag.
                    android.content.ClipDescription d = cm.getPrimaryClipDescription();
                    boolean flagged = false;
                    if (d != null) {
                        android.os.BaseBundle ex = d.getExtras();
                        if (ex != null && ex.getBoolean("android.content.extra.IS_SENSITIVE")) flagged = true;
                    }
                    r.success(flagged);
                } else if (m.equals("clearOurs")) {
                    android.content.ClipDescription d = cm.getPrimaryClipDescription();
                    CharSequence label = (d != null) ? d.getLabel() : null;
                    // The clip is cleared only when the current label equals our label, so text
                    // copied later by something else survives. The reply is true either way.
                    if (MiscUtils.areEqual(label != null ? label.toString() : null, "Wallet words")) cm.clearPrimaryClip();
                    r.success(true);
                } else if (m.equals("pasteOnceAndClear")) {
                    android.content.ClipData clip = cm.getPrimaryClip();
                    String text = null;
                    if (clip != null && clip.getItemCount() > 0) {
                        // coerceToText turns a non-text item, such as a URI, into text.
                        CharSequence cs = clip.getItemAt(0).coerceToText(activity);
                        text = (cs != null) ? cs.toString() : null;
                    }
                    // The clipboard is cleared even when it held nothing, so any content can be
                    // pasted at most once.
                    cm.clearPrimaryClip();
                    r.success(text); // null if the clipboard is empty
                } else { r.notImplemented(); }
                return;
            }
        }
    }
}
