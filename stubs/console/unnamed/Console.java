// Stand-in for Dart and the device's user: boots MainActivity under Robolectric and reads lines on stdin (README "Start").
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Looper;

import io.evromex.wallet5.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricPrompt;

@RunWith(RobolectricTestRunner.class)
public class Console {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Console.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    MainActivity activity;

    @Test
    public void run() throws Exception {
        FakeAndroidKeyStore.install();
        ShadowBiometricPrompt.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessengerDelegate messenger = activity.engine.dartExecutor.binaryMessenger;
        messenger.dart = (channel, message, reply) -> {
            List call = (List) MethodBridge.decode(message);
            print("<- " + channel + " " + call.get(0) + " " + show(call.get(1)));
            if (reply != null) reply.reply(null);
        };
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("\u0000");
        });
        reader.setDaemon(true);
        reader.start();
        print("ready");
        long clock = System.nanoTime();
        for (String line; !"\u0000".equals(line = lines.poll(50, TimeUnit.MILLISECONDS)); ) {
            long now = System.nanoTime(); // the app's clock goes with the wall clock while idle
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
            clock = now;
            if (line == null || line.trim().isEmpty()) continue;
            try {
                command(messenger, line.trim());
            } catch (Exception e) {
                print("! " + e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle(); // replies still on their way after the last line
        }
    }

    void command(MessengerDelegate messenger, String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String rest = line.substring(words[0].length()).trim();
        switch (words[0]) {
            case "view":
                activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)));
                return;
            case "pick":
            case "cancel": {
                ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
                if (request == null) {
                    print("! no document request pending");
                    return;
                }
                Intent data = null;
                if (words[0].equals("pick")) {
                    Uri file = Uri.fromFile(new File(rest).getAbsoluteFile());
                    if (Intent.ACTION_CREATE_DOCUMENT.equals(request.intent.getAction())) {
                        shadowOf(activity.getContentResolver()).registerOutputStream(file, new FileOutputStream(rest));
                    }
                    data = new Intent().setData(file);
                }
                shadowOf(activity).receiveResult(request.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
                return;
            }
            case "biometric":
                FakeAndroidKeyStore.unlock(2);
                ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
                return;
            case "installer": {
                int status = rest.equals("success") ? PackageInstaller.STATUS_SUCCESS
                        : rest.equals("abort") ? PackageInstaller.STATUS_FAILURE_ABORTED : PackageInstaller.STATUS_FAILURE;
                Object session = UpdateManager.instance.getCurrentStatus().get("sessionId");
                activity.getApplicationContext().sendBroadcast(new Intent("io.evromex.wallet5.UPDATE_STATUS")
                        .setPackage(activity.getPackageName())
                        .putExtra(PackageInstaller.EXTRA_SESSION_ID, session == null ? -1 : ((Number) session).intValue())
                        .putExtra(PackageInstaller.EXTRA_STATUS, status));
                return;
            }
            case "lock":
                shadowOf(activity.getSystemService(KeyguardManager.class)).setIsDeviceSecure(rest.equals("on"));
                return;
            default:
                if (words.length < 2) throw new IllegalArgumentException("<channel> <method> [JSON arguments]");
                Object args = words.length < 3 ? null : in(new JSONTokener(words[2]).nextValue());
                messenger.invokeFromDart(words[0], words[1], args).thenAccept(reply -> print(words[0] + " " + words[1]
                        + (reply == null ? " not implemented" : reply.size() == 1 ? " = " + show(reply.get(0))
                        : " error " + show(reply))));
        }
    }

    static Object in(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map map = new HashMap();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, in(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List list = new ArrayList();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(in(((JSONArray) json).get(i)));
            return list;
        }
        if (json instanceof String && ((String) json).startsWith("base64:")) {
            return Base64.getDecoder().decode(((String) json).substring(7));
        }
        return json == JSONObject.NULL ? null : json;
    }

    static Object out(Object value) throws Exception {
        if (value instanceof byte[]) return "base64:" + Base64.getEncoder().encodeToString((byte[]) value);
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry entry : ((Map<?, ?>) value).entrySet()) json.put(String.valueOf(entry.getKey()), out(entry.getValue()));
            return json;
        }
        if (value instanceof List) {
            JSONArray json = new JSONArray();
            for (Object item : (List) value) json.put(out(item));
            return json;
        }
        return value == null ? JSONObject.NULL : value;
    }

    static String show(Object value) {
        try {
            Object json = out(value);
            String text = json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
            return text.replace("\\/", "/"); // org.json escapes every slash
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }

    static synchronized void print(String line) {
        System.out.println(line);
        System.out.flush();
    }
}
