/*
 * Hosts a Flutter engine and connects it to native features. configureEngine registers plugins,
 * one method channel per feature and the shared update manager. File picks and saves reply later:
 * each pending channel result waits in a field until onActivityResult takes it, clears it and
 * answers with the file's contents or a success flag. onCreate and onNewIntent pass incoming view
 * intents to handleIntent, which keeps gift and pay links in public fields.
 */
package io.evromex.wallet5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Objects;

import unnamed.BridgeHandler;
import unnamed.ChannelResult;
import unnamed.EngineFragment;
import unnamed.EngineHandle;
import unnamed.FlutterHostActivity;
import unnamed.FragmentHost;
import unnamed.UpdateManagerCompanion;
import unnamed.MethodBridge;
import unnamed.MiscUtils;
import unnamed.StatusListener;
import unnamed.StringHelpers;
import unnamed.SwitchingCallback;
import unnamed.TextCharsets;
import unnamed.UpdateManager;

public final class MainActivity extends FlutterHostActivity {
    public static final int NO_REQUEST = 0;
    /**
     * Largest byte result returned for a binary pick: 1 MiB, that is 1,048,576 bytes.
     */
    private static final int MAX_IMPORT_PICK_BYTES = 1024 * 1024;
    /**
     * Largest file returned by a text pick: 64 KiB, that is 65,536 bytes, checked before decoding.
     */
    private static final int MAX_IMPORT_TEXT_BYTES = 64 * 1024;

    /**
     * Request codes that route results in onActivityResult to the matching pending callback.
     */
    public final int REQ_PICK_TEXT = 7101;
    public final int REQ_PICK_BYTES = 7102;
    public final int REQ_SAVE_FILE = 7103;

    /**
     * Filled by handleIntent and only overwritten by a later matching intent.
     */
    public String pendingGiftUrl;
    public String pendingPayUrl;
    /**
     * Pending replies, one per request code, each read and nulled when its result arrives;
     * bytesToSave holds the data for the save request until then.
     */
    public ChannelResult pickTextCallback;
    public ChannelResult pickBytesCallback;
    public ChannelResult saveCallback;
    public byte[] bytesToSave;

    @Override
    public final void configureEngine(EngineHandle engine) {
        // Falls back to looking the fragment up by its tag when no fragment is attached yet.
        EngineFragment fragment = flutterFragment;
        if (fragment == null) {
            fragment = (EngineFragment) ((FragmentHost) this.fragments.host).fragmentManager
                    .findByTag("flutter_fragment");
        }
        // Plugins are registered here unless the fragment was handed an engine.
        if (fragment == null || !fragment.delegate.engineInjected) {
            MiscUtils.registerPlugins(engine);
        }

        // Each channel name gets a handler bound to this activity, told apart by its integer
        // index.
        new MethodBridge(engine.dartExecutor.messenger, "evromex/files")
                .setHandler(new BridgeHandler(this, 0));
        // Lazily creates one shared update manager; re-reading inside the companion lock stops two
        // threads from each building one. It is built from the application context, so it does not
        // keep this activity alive.
        UpdateManagerCompanion lock = UpdateManager.Companion;
        Context applicationContext = getApplicationContext();
        UpdateManager updates = UpdateManager.instance;
        if (updates == null) {
            synchronized (lock) {
                updates = UpdateManager.instance;
                if (updates == null) {
                    updates = new UpdateManager(
                            Objects.requireNonNull(applicationContext.getApplicationContext()));
                    UpdateManager.instance = updates;
                }
            }
        }
        // A weak reference lets the long-lived manager reach this activity without preventing its
        // collection; each engine configuration replaces it.
        updates.activityRef = new WeakReference<>(this);
        MethodBridge updateChannel = new MethodBridge(engine.dartExecutor.messenger, "evromex/update");
        // Status from the manager is pushed back over the same channel that receives its calls.
        updates.statusListener = new StatusListener(this, 8, updateChannel);
        updateChannel.setHandler(new SwitchingCallback(updates, 4, this));
        new MethodBridge(engine.dartExecutor.messenger, "evromex/open")
                .setHandler(new BridgeHandler(this, 1));
        new MethodBridge(engine.dartExecutor.messenger, "evromex/gift")
                .setHandler(new BridgeHandler(this, 2));
        new MethodBridge(engine.dartExecutor.messenger, "evromex/pay")
                .setHandler(new BridgeHandler(this, 3));
        new MethodBridge(engine.dartExecutor.messenger, "evromex/diag")
                .setHandler(new BridgeHandler(this, 4));
        new MethodBridge(engine.dartExecutor.messenger, "evromex/screen")
                .setHandler(new BridgeHandler(this, 5));
        new MethodBridge(engine.dartExecutor.messenger, "evromex/clipboard")
                .setHandler(new BridgeHandler(this, 6));
    }

    @Override
    public final void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback is taken and cleared before anything else, so each result is answered at
        // most once; a cancelled pick or missing URI replies null.
        if (requestCode == REQ_PICK_BYTES && pickBytesCallback != null) {
            ChannelResult call = pickBytesCallback;
            pickBytesCallback = null;
            Uri uri = data == null ? null : data.getData();
            if (resultCode == RESULT_OK && uri != null) {
                final byte[] out;
                // The stream is closed on every path; an exception while opening or reading
                // becomes a "read" error carrying the exception's simple class name, and the
                // method returns so no success follows.
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    if (in == null) {
                        out = null;
                    } else {
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        byte[] chunk = new byte[8192];
                        // Stop once more than the limit has been read; such a result is rejected below.
                        while (true) {
                            int read = in.read(chunk);
                            if (read < 0 || buffer.size() > MAX_IMPORT_PICK_BYTES) {
                                break;
                            }
                            buffer.write(chunk, 0, read);
                        }
                        out = buffer.toByteArray();
                    }
                } catch (Throwable e) {
                    call.error("read", e.getClass().getSimpleName(), null);
                    return;
                }
                try {
                    // A file of exactly 1,048,576 bytes is returned; at 1,048,577 the buffer
                    // passes the limit, reading stops and null is sent rather than partial data. A
                    // failure while replying is turned into a read error.
                    call.success(out != null && out.length <= MAX_IMPORT_PICK_BYTES ? out : null);
                } catch (Throwable e) {
                    call.error("read", e.getClass().getSimpleName(), null);
                }
            } else {
                call.success(null);
            }
        } else if (requestCode == REQ_PICK_TEXT && pickTextCallback != null) {
            // The whole stream is read into a buffer sized to the larger of 8192 bytes and the
            // stream's available estimate.
            ChannelResult call = pickTextCallback;
            pickTextCallback = null;
            Uri uri = data == null ? null : data.getData();
            if (resultCode == RESULT_OK && uri != null) {
                final byte[] bytes;
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    if (in == null) {
                        bytes = null;
                    } else {
                        ByteArrayOutputStream buffer =
                                new ByteArrayOutputStream(Math.max(8192, in.available()));
                        byte[] chunk = new byte[8192];
                        for (int read = in.read(chunk); read >= 0; read = in.read(chunk)) {
                            buffer.write(chunk, 0, read);
                        }
                        bytes = buffer.toByteArray();
                    }
                } catch (Throwable e) {
                    call.error("read", e.getClass().getSimpleName(), null);
                    return;
                }
                try {
                    // Decodes with TextCharsets.defaultCharset; a null stream or a file over
                    // 65,536 bytes yields null rather than cut-off text.
                    call.success(bytes != null && bytes.length <= MAX_IMPORT_TEXT_BYTES
                            ? new String(bytes, TextCharsets.defaultCharset)
                            : null);
                } catch (Throwable e) {
                    call.error("read", e.getClass().getSimpleName(), null);
                }
            } else {
                call.success(null);
            }
        } else if (requestCode == REQ_SAVE_FILE && saveCallback != null) {
            // The callback and the pending bytes are taken and cleared together, so the next save
            // starts empty.
            ChannelResult call = saveCallback;
            byte[] toSave = bytesToSave;
            saveCallback = null;
            bytesToSave = null;
            Uri uri = data == null ? null : data.getData();
            // Cancellation, a missing URI or no pending bytes answer false, not an error.
            if (resultCode != RESULT_OK || uri == null || toSave == null) {
                call.success(Boolean.FALSE);
            } else {
                boolean wrote;
                // Mode "wt" writes and truncates, so a shorter file fully replaces an existing
                // one.
                try (OutputStream out =
                             getContentResolver().openOutputStream(uri, "wt")) {
                    if (out == null) {
                        wrote = false;
                    } else {
                        out.write(toSave);
                        wrote = true;
                    }
                } catch (Throwable e) {
                    call.error("write", e.getClass().getSimpleName(), null);
                    return;
                }
                // A null output stream means nothing was written, reported as false.
                if (!wrote) {
                    call.success(Boolean.FALSE);
                    return;
                }
                try {
                    call.success(Boolean.TRUE);
                } catch (Throwable e) {
                    call.error("write", e.getClass().getSimpleName(), null);
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Keep the window contents out of screenshots and screen recordings.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        // Handles the launch intent; intents sent to a running instance arrive through
        // onNewIntent.
        handleIntent(getIntent());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * A VIEW intent whose data string starts with the gift prefix or the pay prefix is stored in
     * the matching field. The two checks are independent, and a null or non-matching intent leaves
     * both fields unchanged.
     */
    public final void handleIntent(Intent intent) {
        String data = intent == null ? null : intent.getDataString();
        if (Intent.ACTION_VIEW.equals(intent == null ? null : intent.getAction())
                && data != null && StringHelpers.startsWith(data, "https://app.example/gift#", false)) {
            pendingGiftUrl = data;
        }
        if (Intent.ACTION_VIEW.equals(intent == null ? null : intent.getAction())
                && data != null && StringHelpers.startsWith(data, "https://app.example/pay#", false)) {
            pendingPayUrl = data;
        }
    }
}
