/*
 * Runs an in-app self-update: it fetches a JSON manifest, downloads the APK, verifies it and hands
 * it to Android's PackageInstaller for a user-confirmed install. The operation lives as one JSON
 * object under "current" in the "update-operation" preferences; updatePhase, restartOrCancel and
 * startUpdate rewrite it while holding lock, and statusListener hears of the changes. startUpdate
 * validates the request, stores an "accepted" operation, claims OperationStore.runningOperationId
 * and starts a worker through startDownload; installUpdate then downloads with retries, checks the
 * file, writes and commits an install session, and a StatusReceiver from registerReceiver gets the
 * result broadcast. getCurrentStatus reconciles the stored state with the installed version, live
 * sessions and the worker, and resumes downloads after a process restart.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import io.evromex.wallet5.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateManager {
  public static volatile UpdateManager instance;
  public static final UpdateManagerCompanion Companion = new UpdateManagerCompanion();
  public static final MiscUtils hexEncoder = new MiscUtils();
  /**
   * Holds the package name, site, expected signer fingerprint and a flag; manifestUrl, sourceTag,
   * acceptsLegacyCache and verifyUrl are read from it.
   */
  public static final AppConfig appConfig = new AppConfig(
    "io.evromex.wallet5",
    "https://wallet.example",
    "cebece6db0252839a45f31a4c495983fbe587656ae6aee152007f905d3c86a05",
    true
  );
  public static final String manifestUrl = appConfig.manifestUrl;
  public static final String siteUrl;
  public static final String appPackage;
  public static final String signerSha256;
  /**
   * Receiver for install results of session receiverSessionId; it is null when none is registered,
   * and releaseReceiver clears it together with receiverSessionId and confirmIntent.
   */
  public volatile StatusReceiver statusReceiver;
  /**
   * Activity intent that launchConfirmation starts to show Android's install prompt; when it is
   * null the operation is marked unknown instead.
   */
  public volatile Intent confirmIntent;
  public volatile WeakReference<MainActivity> activityRef;
  /**
   * Holds the id of an operation whose cancel was requested: throwIfCancelled aborts every later
   * step of that id, and startUpdate clears it when a new operation is stored.
   */
  public volatile String activeOperationId;
  public volatile StatusListener statusListener;
  public final Context context;
  /**
   * -1 means no receiver is registered; registerReceiver skips re-registering when this matches a
   * live receiver.
   */
  public volatile int receiverSessionId = -1;
  /**
   * Guards every read-modify-write of the stored operation JSON, so the worker thread, the
   * receiver and UI calls cannot lose each other's updates.
   */
  public final Object lock = new Object();
  public final SharedPreferences prefs;
  public final OperationStore operationStore = new OperationStore(19);

  static {
    // These repeat the appConfig values: siteUrl prefixes download paths, appPackage must equal
    // both the running package and the archive's package, and signerSha256 is the lowercase hex
    // SHA-256 that the archive's single signing certificate must match.
    siteUrl = "https://wallet.example";
    appPackage = "io.evromex.wallet5";
    signerSha256 = "cebece6db0252839a45f31a4c495983fbe587656ae6aee152007f905d3c86a05";
  }

  public UpdateManager(Context context) {
    this.context = context;
    this.prefs = context.getSharedPreferences("update-operation", Context.MODE_PRIVATE);
  }

  @SuppressWarnings("unchecked")
  public static StatusMapBuilder statusFromJson(JSONObject json) {
    try {
      StatusMapBuilder status = MapUtils.newBuilder();
      for (String key : (List<String>) ListUtils.listOf(new String[]{"operationId", "phase", "message", "path", "sha256"})) {
        if (json.has(key)) status.put(key, json.getString(key));
      }
      for (String key : (List<String>) ListUtils.listOf(new String[]{"versionCode", "size", "downloaded", "attempt",
          "processRestarts", "sessionId"})) {
        if (json.has(key)) status.put(key, json.getLong(key));
      }
      if (json.has("cancelRequested")) status.put("cancelRequested", json.getBoolean("cancelRequested"));
      return status.build();
    } catch (Throwable failure) {
      throw sneakyThrow(failure);
    }
  }

  // Bits of defaults reset message (4), downloaded (8), sessionId (0x10) and cancelRequested (0x20);
  // without bit 0x20 cancelRequested is set to true.
  public static void updatePhase(UpdateManager manager, String operationId, String phase, String message, Long downloaded,
      Integer sessionId, int defaults) {
    try {
      Boolean cancelRequested = Boolean.TRUE;
      if ((defaults & 4) != 0) message = "";
      if ((defaults & 8) != 0) downloaded = null;
      if ((defaults & 0x10) != 0) sessionId = null;
      if ((defaults & 0x20) != 0) cancelRequested = null;
      StatusMapBuilder status;
      synchronized (manager.lock) {
        JSONObject state = manager.operationState();
        // Updates for any id other than the stored one are dropped, so a late callback from an
        // earlier operation cannot overwrite a newer one.
        if (!MiscUtils.areEqual(state.optString("operationId"), operationId)) return;
        String currentPhase = state.optString("phase");
        // Terminal phases stay fixed, except that any of them may still become installed, e.g. a
        // failed operation whose target version later shows up as installed.
        if (ListUtils.listOf(new String[]{"installed", "cancelled", "failed"}).contains(currentPhase) && !phase.equals("installed")) return;
        // Forward-only order of the working phases: if the current phase is checking (2), a
        // request for downloading (1) is ignored. Phases outside this map, such as unknown, pass
        // this check in both directions.
        Map order = MapUtils.mapOf(
          new KeyValue("accepted", 0),
          new KeyValue("downloading", 1),
          new KeyValue("checking", 2),
          new KeyValue("awaitingAndroidConsent", 3),
          new KeyValue("installing", 4)
        );
        if (order.containsKey(currentPhase) && order.containsKey(phase)
            && ((Number) MapUtils.getValue(order, phase)).intValue() < ((Number) MapUtils.getValue(order, currentPhase)).intValue()) return;
        state.put("phase", phase).put("message", message);
        if (downloaded != null) state.put("downloaded", downloaded.longValue());
        if (sessionId != null) state.put("sessionId", sessionId.intValue());
        if (cancelRequested != null) state.put("cancelRequested", cancelRequested.booleanValue());
        // commit writes synchronously, so the state is stored before the listener below sees it.
        manager.prefs.edit().putString("current", state.toString()).commit();
        status = statusFromJson(state);
      }
      // The listener is called outside the lock, on whichever thread called updatePhase.
      StatusListener listener = manager.statusListener;
      if (listener != null) listener.invoke(status);
    } catch (Throwable failure) {
      throw sneakyThrow(failure);
    }
  }

  /**
   * Reports the running app's version name (empty when null), its long version code and a hex
   * SHA-256 per current signing certificate; a missing signingInfo gives an empty list.
   */
  public final Map getAppVersionInfo() throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
    PackageManager pm = context.getPackageManager();
    PackageInfo info = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
      ? pm.getPackageInfo(context.getPackageName(), PackageFlags.signingCertificates())
      : pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
    long code = info.getLongVersionCode();
    Signature[] certificates = info.signingInfo == null
      ? new Signature[0]
      : info.signingInfo.getApkContentsSigners();
    if (certificates == null) certificates = new Signature[0];
    String versionName = info.versionName == null ? "" : info.versionName;
    List<String> certificateFingerprints = new ArrayList<String>(certificates.length);
    for (Signature certificate : certificates) {
      certificateFingerprints.add(MiscUtils.toHex(MessageDigest.getInstance("SHA-256").digest(certificate.toByteArray())));
    }
    return MapUtils.mapOf(
      new KeyValue("versionName", versionName),
      new KeyValue("versionCode", code),
      new KeyValue("certSha256", certificateFingerprints)
    );
  }

  /**
   * Cancel acts only while the phase is accepted, downloading or checking. It sets
   * activeOperationId so that throwIfCancelled stops the worker at its next check, and defaults 28
   * (4|8|0x10) keeps the phase, clears the message and sets cancelRequested to true. Other ids and
   * later phases are left alone, and the current status is returned either way.
   */
  public final Map cancelUpdate(String operationId) throws JSONException {
    synchronized (lock) {
      JSONObject state = operationState();
      if (MiscUtils.areEqual(state.optString("operationId"), operationId)) {
        String phase = state.optString("phase");
        if (ArrayUtils.asList(new String[]{"accepted", "downloading", "checking"}).contains(phase)) {
          activeOperationId = operationId;
          updatePhase(this, operationId, state.getString("phase"), null, null, null, 28);
        }
      }
    }
    return getCurrentStatus();
  }

  public final Map checkForUpdate() throws IOException, URISyntaxException, JSONException {
    // The manifest goes through the same downloadBytes path with 256 KiB as the size argument and
    // no operation id, so it cannot be cancelled.
    JSONObject manifest = new JSONObject(new String(downloadBytes(manifestUrl, 256 * 1024, null), TextCharsets.defaultCharset));
    Map none = MapUtils.mapOf(
      new KeyValue("answer", "none"),
      new KeyValue("source", appConfig.sourceTag)
    );
    // A manifest without wallet5_version_code answers none; once that key is present, a missing
    // name, path, hash or size throws JSONException.
    if (!manifest.has("wallet5_version_code")) return none;
    long code = manifest.getLong("wallet5_version_code");
    String name = manifest.getString("wallet5_version_name");
    String path = manifest.getString("wallet5_path");
    String sha = manifest.getString("wallet5_sha256").toLowerCase(Locale.ROOT);
    long size = manifest.getLong("wallet5_size");
    // The version name needs two to four numeric groups, so "1.2.3" passes and "1" fails. The hash
    // is lowercased before the lowercase-only pattern, the size must lie in 1..100 MiB, and the
    // code must exceed the installed one; any miss answers none.
    if (!Pattern.matches("^[0-9]+(\\.[0-9]+){1,3}$", name) ||
        !Pattern.matches("^/dl/[A-Za-z0-9._-]+\\.apk$", path) ||
        !Pattern.matches("^[0-9a-f]{64}$", sha) ||
        size <= 0 || size > 100 * 1024 * 1024 || code <= getInstalledVersionCode()) return none;
    return MapUtils.mapOf(
      new KeyValue("answer", "newer"),
      new KeyValue("source", appConfig.sourceTag),
      new KeyValue("versionCode", code),
      new KeyValue("versionName", name),
      new KeyValue("path", path),
      new KeyValue("sha256", sha),
      new KeyValue("size", size)
    );
  }

  /**
   * A null id, as used for the manifest fetch, never counts as cancelled.
   */
  public final void throwIfCancelled(String operationId) throws CancelledException {
    if (operationId != null && operationId.equals(activeOperationId)) throw new CancelledException();
  }

  public final byte[] downloadWithRetry(String path, long size, String operationId)
      throws IOException, InterruptedException, URISyntaxException {
    // A body whose length differs from size is turned into an IOException so that it is retried
    // like a dropped connection.
    for (int attempt = 1; attempt <= 4; attempt++) {
      try {
        byte[] bytes = downloadBytes(siteUrl + path, size, operationId);
        if (bytes.length == size) return bytes;
        throw new IOException("incomplete update download");
      } catch (IOException failure) {
        // The cancel check comes before the last-attempt check, so a cancelled operation ends with
        // CancelledException instead of the I/O error.
        throwIfCancelled(operationId);
        if (attempt == 4) throw failure;
        // With system=false, restartOrCancel resets downloaded to 0 and bumps attempt. It returns
        // null when the stored operation changed, left the download phases or has cancelRequested
        // set, and the retry loop then stops.
        if (restartOrCancel(operationId, "Connection interrupted. Restarting download…", false) == null) {
          throw new IOException("update operation changed");
        }
        // Backoff is attempt × 4 ticks of 250 ms: 1 s, 2 s and 3 s after attempts 1 to 3, polling
        // for cancel on each tick.
        for (int tick = 0; tick < attempt * 4; tick++) {
          throwIfCancelled(operationId);
          Thread.sleep(250);
        }
      }
    }
    throw new IOException("update download unavailable");
  }

  public final void releaseReceiver() {
    StatusReceiver receiver = statusReceiver;
    if (receiver == null) return;
    // The fields are cleared before unregistering, so a second call returns early, and an
    // unregister failure is ignored.
    statusReceiver = null;
    receiverSessionId = -1;
    confirmIntent = null;
    try {
      context.unregisterReceiver(receiver);
    } catch (Throwable ignored) {
    }
  }

  public final byte[] downloadBytes(String location, long size, String operationId) throws IOException, URISyntaxException {
    try {
      // The URL is checked by appConfig.verifyUrl against the package name before any connection
      // is opened.
      appConfig.verifyUrl(location, context.getPackageName());
      throwIfCancelled(operationId);
      HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
      try {
        connection.setConnectTimeout(15_000);
        connection.setReadTimeout(60_000);
        // Redirects are not followed, so a 3xx response is a non-200 status and fails like any
        // other.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("User-Agent", "Example-Wallet/" + getInstalledVersionCode());
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("updater HTTP status");
        try (InputStream input = connection.getInputStream()) {
          // readBody reads the stream against size and reports through the two callbacks bound to
          // this manager and operationId.
          return OperationStore.readBody(
            input,
            size,
            new ProgressCallback(this, 9, operationId),
            new StatusListener(operationId, 11, this)
          );
        }
      } finally {
        // disconnect runs in finally, so the connection is released on success, on HTTP errors and
        // on cancel.
        connection.disconnect();
      }
    } catch (Throwable failure) {
      throw sneakyThrow(failure);
    }
  }

  /**
   * Returns "" once the session is committed, a fixed user message when any check fails, or
   * CancelledException when the operation was cancelled. The temporary APK is deleted on every
   * path.
   */
  public final String installUpdate(long size, long target, String path, String sha, String operationId)
      throws CancelledException {
    String message = "The update could not be checked. Nothing was installed.";
    File cacheDir = context.getCacheDir();
    // The id becomes part of a cache file name, so only letters, digits and hyphens are allowed; a
    // UUID from startUpdate fits.
    if (!Pattern.matches("^[A-Za-z0-9-]{1,64}$", operationId)) {
      Failures.fail("Failed requirement.");
      return null;
    }
    File apk = new File(cacheDir, StringUtils.concat("app-update-", operationId, ".apk"));
    try {
      // These checks repeat the ones in startUpdate, so this method rejects bad input even when
      // called directly.
      if (!appPackage.equals(context.getPackageName())) return message;
      if (!Pattern.matches("^/dl/[A-Za-z0-9._-]+\\.apk$", path)) return message;
      if (!Pattern.matches("^[0-9a-fA-F]{64}$", sha)) return message;
      if (size <= 0 || size > 100 * 1024 * 1024 || target <= getInstalledVersionCode()) return message;
      // Defaults 60 clears the message and leaves downloaded, sessionId and cancelRequested as
      // stored.
      updatePhase(this, operationId, "downloading", null, null, null, 60);
      byte[] bytes = downloadWithRetry(path, size, operationId);
      throwIfCancelled(operationId);
      updatePhase(this, operationId, "checking", null, null, null, 60);
      if (bytes.length != size) {
        apk.delete();
        return message;
      }
      // The manifest hash may be upper case here, so it is lowercased to match the lowercase hex
      // digest.
      if (!MiscUtils.toHex(MessageDigest.getInstance("SHA-256").digest(bytes)).equals(sha.toLowerCase(Locale.ROOT))) {
        apk.delete();
        return message;
      }
      // The bytes are written only after the length and hash pass, because getPackageArchiveInfo
      // needs a file path.
      try (FileOutputStream out = new FileOutputStream(apk)) {
        out.write(bytes);
      }
      PackageManager packageMgr = context.getPackageManager();
      PackageInfo packageInfo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? packageMgr.getPackageArchiveInfo(apk.getPath(), PackageFlags.signingCertificates()) : packageMgr.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNING_CERTIFICATES);
      if (packageInfo == null || !appPackage.equals(packageInfo.packageName)) {
        apk.delete();
        return message;
      }
      long archiveCode = packageInfo.getLongVersionCode();
      // The archive's own version code must both equal the requested target and exceed the
      // installed one, so a manifest cannot point at a different build.
      if (archiveCode <= getInstalledVersionCode() || archiveCode != target) {
        apk.delete();
        return message;
      }
      // Exactly one signer is required, and its certificate SHA-256 must equal signerSha256.
      if (packageInfo.signingInfo == null || packageInfo.signingInfo.getApkContentsSigners() == null ||
          packageInfo.signingInfo.getApkContentsSigners().length != 1 ||
          !MiscUtils.toHex(MessageDigest.getInstance("SHA-256")
            .digest(packageInfo.signingInfo.getApkContentsSigners()[0].toByteArray())).equals(signerSha256)) {
        apk.delete();
        return message;
      }
      throwIfCancelled(operationId);
      PackageInstaller installer = packageMgr.getPackageInstaller();
      PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
      params.setAppPackageName(appPackage);
      int sessionId = installer.createSession(params);
      try {
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
          MessageDigest digest = MessageDigest.getInstance("SHA-256");
          long sessionBytes = 0;
          // The copy into the session is hashed and counted as it streams, so the bytes handed to
          // Android are checked again against size and sha after the file round trip.
          try (OutputStream outStream = session.openWrite("base.apk", 0, apk.length())) {
            try (FileInputStream fileIn = new FileInputStream(apk)) {
              byte[] buf = new byte[65536];
              int read;
              while ((read = fileIn.read(buf)) >= 0) {
                outStream.write(buf, 0, read);
                digest.update(buf, 0, read);
                sessionBytes = sessionBytes + read;
              }
            }
            // fsync makes sure the written bytes are durable in the session before its stream
            // closes.
            session.fsync(outStream);
          }
          if (sessionBytes != size || !MiscUtils.toHex(digest.digest()).equalsIgnoreCase(sha.toLowerCase(Locale.ROOT))) {
            throw new IllegalStateException("handoff fingerprint");
          }
          // The receiver is registered before commit so that the first status broadcast for this
          // session cannot be missed.
          registerReceiver(operationId, sessionId);
          // The session id serves as request code, and the intent targets this package.
          // FLAG_MUTABLE lets PackageInstaller add its status extras to the broadcast.
          PendingIntent sender = PendingIntent.getBroadcast(context, sessionId,
            new Intent("io.evromex.wallet5.UPDATE_STATUS").setPackage(context.getPackageName()),
            PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
          // Holding lock across the check and the phase change keeps cancelUpdate from landing in
          // between. Once the phase is awaitingAndroidConsent, cancelUpdate no longer applies, and
          // defaults 44 records the session id.
          synchronized (lock) {
            throwIfCancelled(operationId);
            updatePhase(this, operationId, "awaitingAndroidConsent", null, null, sessionId, 44);
          }
          session.commit(sender.getIntentSender());
        }
      } catch (Throwable failure) {
        // Any failure while writing or committing abandons the session before rethrowing, so no
        // half-written session is left behind.
        try {
          installer.abandonSession(sessionId);
        } catch (Throwable ignored) {
        }
        throw failure;
      }
      // After commit the session holds its own copy, so the cached APK is no longer needed.
      apk.delete();
      return "";
    } catch (CancelledException cancelled) {
      apk.delete();
      releaseReceiver();
      throw cancelled;
    } catch (Throwable ignored) {
      apk.delete();
      // Other failures are swallowed into the generic message after the file is deleted and the
      // receiver released.
      releaseReceiver();
      return message;
    }
  }

  public final long getInstalledVersionCode() {
    try {
      // The version code read here is the baseline for every newer-than check in this class.
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
    } catch (Throwable failure) {
      throw sneakyThrow(failure);
    }
  }

  public final void startDownload(long size, long target, String operationId, String path, String sha) {
    try {
      // The worker runs on a plain new thread. If the thread cannot start, the claimed run slot is
      // released and the operation marked failed; defaults 56 keeps the given message.
      new Thread(new InstallTask(this, path, sha, size, target, operationId)).start();
    } catch (Throwable ignored) {
      OperationStore.releaseOperation(operationId);
      updatePhase(this, operationId, "failed", "The update could not be checked. Nothing was installed.", null, null, 56);
    }
  }

  /**
   * Launches Android's install prompt only in awaitingAndroidConsent with a pending session and a
   * stored confirmIntent; otherwise it marks the operation unknown with a reason. Every path
   * returns the fresh status.
   */
  public final Map launchConfirmation(MainActivity activity) {
    JSONObject state = null;
    synchronized (lock) {
      state = operationState();
    }
    String operationId = state.optString("operationId");
    if (operationId.isEmpty() || !"awaitingAndroidConsent".equals(state.optString("phase"))) return getCurrentStatus();
    if (!hasPendingSession(state.optInt("sessionId", -1))) {
      updatePhase(this, operationId, "unknown", "Android's confirmation session is no longer available. Check the installed version, then try again.", null, null, 56);
      releaseReceiver();
      return getCurrentStatus();
    }
    Intent launch = confirmIntent;
    if (launch == null) {
      updatePhase(this, operationId, "unknown", "Android's confirmation is no longer available. Check the installed version, then try again.", null, null, 56);
      return getCurrentStatus();
    }
    try {
      activity.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      // Re-entering the same phase passes updatePhase's order check, so only the message changes.
      updatePhase(this, operationId, "awaitingAndroidConsent", "Waiting for Android's install confirmation.", null, null, 56);
    } catch (Throwable ignored) {
      try {
        // If the prompt cannot start, the session is abandoned so it does not linger, and the
        // operation becomes unknown.
        context.getPackageManager().getPackageInstaller().abandonSession(state.optInt("sessionId", -1));
      } catch (Throwable cleanup) {
      }
      updatePhase(this, operationId, "unknown", "Android could not open the install confirmation. Check the installed version, then try again.", null, null, 56);
      releaseReceiver();
    }
    return getCurrentStatus();
  }

  public final boolean hasPendingSession(int sessionId) {
    try {
      PackageInstaller installer = context.getPackageManager().getPackageInstaller();
      // getMySessions lists only sessions this app created. A match also needs this package name,
      // and any failure counts as no pending session.
      for (PackageInstaller.SessionInfo session : installer.getMySessions()) {
        if (session.getSessionId() == sessionId && appPackage.equals(session.getAppPackageName())) return true;
      }
    } catch (Throwable ignored) {
    }
    return false;
  }

  public final Map getCurrentStatus() {
    JSONObject state;
    synchronized (lock) {
      state = operationState();
    }
    String operationId = state.optString("operationId");
    // Without a stored operation id a shared empty status is returned.
    if (operationId.isEmpty()) return EmptyStatus.INSTANCE;
    String rawPhase = state.optString("phase");
    // A missing target defaults to Long.MAX_VALUE, so an operation without one never counts as
    // installed.
    long targetVersionCode = state.optLong("versionCode", Long.MAX_VALUE);
    boolean receiverActive = statusReceiver != null;
    boolean hasSessionToRecover = false;
    // A session is only worth recovering when no worker runs, no receiver listens and the phase is
    // an install phase with a recorded session.
    if (!OperationStore.isActive(operationId) && !receiverActive &&
        ListUtils.listOf(new String[]{"awaitingAndroidConsent", "installing"}).contains(rawPhase)) {
      int sessionId = state.optInt("sessionId", -1);
      if (sessionId >= 0) {
        try {
          hasSessionToRecover = hasPendingSession(sessionId);
        } catch (Throwable ignored) {
          hasSessionToRecover = false;
        }
      }
    }
    boolean installed = getInstalledVersionCode() >= targetVersionCode;
    // The installed version wins outright. Download phases, and any phase while a worker or
    // receiver is live, keep their stored value. An install phase with neither becomes unknown,
    // because its result can no longer arrive.
    String recommendedPhase;
    if (installed) {
      recommendedPhase = "installed";
    } else if (ArrayUtils.asList(new String[]{"accepted", "downloading", "checking"}).contains(rawPhase)
        || (OperationStore.isActive(operationId) || receiverActive
        || !ArrayUtils.asList(new String[]{"awaitingAndroidConsent", "installing"}).contains(rawPhase))) {
      recommendedPhase = rawPhase;
    } else {
      recommendedPhase = "unknown";
    }
    if (hasSessionToRecover) {
      try {
        // Re-registering lets a session that is still pending report its result to this process.
        registerReceiver(operationId, state.optInt("sessionId", -1));
      } catch (Throwable ignored) {
      }
    }
    // Defaults 56 writes the chosen message and leaves counters, sessionId and cancelRequested
    // alone.
    if (!recommendedPhase.equals(rawPhase)) {
      String message = recommendedPhase.equals("unknown")
        ? ListUtils.listOf(new String[]{"accepted", "downloading", "checking"}).contains(rawPhase)
        ? "The update was interrupted. Check the installed version before trying again."
        : "Android's confirmation or result is not available. Check the installed version, then try again if needed."
        : "";
      updatePhase(this, operationId, recommendedPhase, message, null, null, 56);
    }
    // A download phase with no live worker means the process died mid-download: a requested cancel
    // is finished here, and otherwise the download is resumed.
    if (ListUtils.listOf(new String[]{"accepted", "downloading", "checking"}).contains(recommendedPhase)
        && !OperationStore.isActive(operationId)) {
      if (state.optBoolean("cancelRequested")) {
        updatePhase(this, operationId, "cancelled", "The download was cancelled. Nothing was installed.", null, null, 56);
      } else {
        boolean claimed = false;
        // The run slot is claimed under OperationStore.LOCK so that only one caller starts the
        // resumed worker.
        synchronized (OperationStore.LOCK) {
          if (OperationStore.runningOperationId == null) {
            OperationStore.runningOperationId = operationId;
            claimed = true;
          }
        }
        if (claimed) {
          // system=true counts process restarts and may fail or cancel instead; a null result
          // gives the claimed slot back.
          JSONObject restarted = restartOrCancel(operationId, "The interrupted download is restarting.", true);
          if (restarted == null) {
            OperationStore.releaseOperation(operationId);
          } else {
            String path = restarted.optString("path");
            String fingerprint = restarted.optString("sha256");
            startDownload(restarted.optLong("size"), restarted.optLong("versionCode"), operationId, path, fingerprint);
          }
        }
      }
    }
    StatusMapBuilder status;
    synchronized (lock) {
      // The state is re-read after the updates above, so the status returned reflects them.
      status = statusFromJson(operationState());
    }
    return status;
  }

  public final void registerReceiver(String operationId, int sessionId) {
    if (sessionId < 0) return;
    // This is a no-op for a session that already has a live receiver; any receiver for another
    // session is released first.
    if (receiverSessionId == sessionId && statusReceiver != null) return;
    releaseReceiver();
    StatusReceiver receiver = new StatusReceiver(sessionId, this, operationId);
    IntentFilter filter = new IntentFilter("io.evromex.wallet5.UPDATE_STATUS");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // The receiver is not exported, so only broadcasts sent inside this app, like the
      // package-targeted PendingIntent, reach it.
      ReceiverRegistrationApi33.register(context, receiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED);
    } else {
      ReceiverRegistration.register(context, receiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED);
    }
    statusReceiver = receiver;
    receiverSessionId = sessionId;
  }

  /**
   * Restarts the download phase of a still-matching operation and returns the new state, or
   * returns null. system=true marks recovery after a process restart: cancelRequested cancels, and
   * 3 or more earlier restarts fail. system=false is an in-process retry: cancelRequested only
   * yields null, without changing the state.
   */
  public final JSONObject restartOrCancel(String operationId, String message, boolean system) {
    try {
      JSONObject restarted = null;
      JSONObject changed = null;
      synchronized (lock) {
        JSONObject state = operationState();
        if (MiscUtils.areEqual(state.optString("operationId"), operationId) &&
            ListUtils.listOf(new String[]{"accepted", "downloading", "checking"}).contains(state.optString("phase"))) {
          RestartAction action;
          if (system) {
            long restarts = state.optLong("processRestarts");
            boolean cancelRequested = state.optBoolean("cancelRequested");
            // Example: processRestarts 0, 1 and 2 restart and become 1, 2 and 3; a fourth recovery
            // sees 3 and fails.
            action = cancelRequested ? RestartAction.CANCEL : restarts >= 3L ? RestartAction.FAIL : RestartAction.RESTART;
          } else {
            action = state.optBoolean("cancelRequested") ? RestartAction.CANCEL : RestartAction.RESTART;
          }
          switch (action) {
            case RESTART:
              state.put("phase", "downloading").put("downloaded", 0).put("attempt", state.optLong("attempt") + 1L).put("message", message);
              if (system) state.put("processRestarts", state.optLong("processRestarts") + 1L);
              // The new state is returned only if the write committed, so a caller never resumes
              // from an unsaved restart.
              restarted = prefs.edit().putString("current", state.toString()).commit() ? state : null;
              break;
            case CANCEL:
              if (system) {
                state.put("phase", "cancelled").put("message", "The download was cancelled. Nothing was installed.");
                changed = prefs.edit().putString("current", state.toString()).commit() ? state : null;
              }
              break;
            case FAIL:
              state.put("phase", "failed").put("message", "The download was interrupted several times. Nothing was installed. Try again, ideally on Wi-Fi.");
              changed = prefs.edit().putString("current", state.toString()).commit() ? state : null;
              break;
            default:
              throw new UnexpectedBranchException();
          }
        }
      }
      // A restart takes precedence when the listener is told of the change, and it is called
      // outside the lock.
      if (restarted != null) changed = restarted;
      if (changed != null) {
        StatusListener listener = statusListener;
        if (listener != null) listener.invoke(statusFromJson(changed));
      }
      return restarted;
    } catch (Throwable failure) {
      throw sneakyThrow(failure);
    }
  }

  public final JSONObject operationState() {
    try {
      String stored = prefs.getString("current", "{}");
      // Missing or unreadable JSON yields an empty object, which every caller reads as no
      // operation, because optString gives "" for the id.
      return new JSONObject(stored != null ? stored : "{}");
    } catch (Throwable ignored) {
      return new JSONObject();
    }
  }

  public final Map getUpdateConfig() throws URISyntaxException {
    // The manifest URL is checked before the config is reported.
    appConfig.verifyUrl(manifestUrl, context.getPackageName());
    return MapUtils.mapOf(
      new KeyValue("tag", appConfig.sourceTag),
      new KeyValue("acceptsLegacyCache", appConfig.acceptsLegacyCache)
    );
  }

  public final Map startUpdate(String path, String sha, long size, long target, MainActivity activity, boolean repeat)
      throws JSONException {
    // The activity is held weakly so that the pending update does not keep it alive.
    activityRef = new WeakReference<MainActivity>(activity);
    // getCurrentStatus runs first so that a stale or interrupted operation is reconciled before
    // deciding.
    Map current = getCurrentStatus();
    if (appPackage.equals(context.getPackageName()) &&
        Pattern.matches("^/dl/[A-Za-z0-9._-]+\\.apk$", path) &&
        Pattern.matches("^[0-9a-fA-F]{64}$", sha) &&
        size > 0 && size <= 100 * 1024 * 1024 && target > getInstalledVersionCode()) {
      String phase = current.get("phase") instanceof String ? (String) current.get("phase") : "";
      String operationId = current.get("operationId") instanceof String ? (String) current.get("operationId") : "";
      int existingSessionId = current.get("sessionId") instanceof Number ? ((Number) current.get("sessionId")).intValue() : -1;
      // An earlier session matters only when one is recorded and the phase is an install, unknown
      // or terminal phase.
      if (existingSessionId >= 0 && ListUtils.listOf(new String[]{"awaitingAndroidConsent", "installing", "unknown", "failed",
          "cancelled"}).contains(phase)) {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        if (hasPendingSession(existingSessionId)) {
          // Without repeat, a live confirmation is left for the user to finish rather than
          // replaced.
          if (!repeat && ListUtils.listOf(new String[]{"awaitingAndroidConsent", "installing"}).contains(phase)) return current;
          if (operationId.length() == 0 || existingSessionId < 0) return current;
          boolean downloadRunning;
          synchronized (OperationStore.LOCK) {
            downloadRunning = OperationStore.runningOperationId != null;
          }
          // A running worker means another operation is active, so nothing is abandoned.
          if (downloadRunning) return current;
          if (!ArrayUtils.asList(new String[]{"awaitingAndroidConsent", "installing", "unknown", "failed",
              "cancelled"}).contains(phase) || !hasPendingSession(existingSessionId)) return current;
          try {
            installer.abandonSession(existingSessionId);
          } catch (Throwable failure) {
            return current;
          }
          releaseReceiver();
          // updatePhase would ignore unknown for failed or cancelled anyway, so only the other
          // phases are moved to unknown.
          if (!ListUtils.listOf(new String[]{"failed", "cancelled"}).contains(phase)) {
            updatePhase(this, operationId, "unknown", "The earlier Android confirmation was closed. Trying again.", null, null, 56);
          }
        } else {
          // A session that still exists but is not listed as this app's pending one is left
          // untouched.
          if (installer.getSessionInfo(existingSessionId) != null) return current;
          if (ListUtils.listOf(new String[]{"awaitingAndroidConsent", "installing"}).contains(phase)) {
            updatePhase(this, operationId, "unknown", "Android's earlier session is no longer open. Trying again.", null, null, 56);
          }
        }
      }
      // A repeat request treats a live install phase as unknown, so that a new operation may be
      // allowed.
      if (repeat && ListUtils.listOf(new String[]{"awaitingAndroidConsent", "installing"}).contains(phase)) {
        phase = "unknown";
      }
      if (OperationStore.allowsNewOperation(phase)) {
        String newOperationId = UUID.randomUUID().toString();
        // The new operation starts at accepted with every counter at zero and the hash lowercased.
        JSONObject state = new JSONObject().put("operationId", newOperationId).put("phase", "accepted").put("path", path)
          .put("sha256", sha.toLowerCase(Locale.ROOT)).put("size", size).put("versionCode", target).put("downloaded", 0)
          .put("attempt", 0).put("processRestarts", 0).put("cancelRequested", false);
        synchronized (lock) {
          JSONObject newest = operationState();
          // The state is re-read under lock: if another call changed the id or phase since the
          // snapshot, that newer state is returned instead of being overwritten.
          if (!operationId.equals(newest.optString("operationId")) || !phase.equals(newest.optString("phase")) ||
              !OperationStore.allowsNewOperation(newest.optString("phase"))) return statusFromJson(newest);
          boolean claimed;
          synchronized (OperationStore.LOCK) {
            if (OperationStore.runningOperationId != null) {
              claimed = false;
            } else {
              OperationStore.runningOperationId = newOperationId;
              claimed = true;
            }
          }
          // If another worker holds the run slot, nothing is stored and the current state is
          // returned.
          if (!claimed) return statusFromJson(operationState());
          if (!prefs.edit().putString("current", state.toString()).commit()) {
            // A failed write gives the slot back, since no stored operation owns it.
            OperationStore.releaseOperation(newOperationId);
            return MapUtils.mapOf(
              new KeyValue("phase", "failed"),
              new KeyValue("message", "The update could not be checked. Nothing was installed.")
            );
          }
          // Clearing activeOperationId drops any cancel mark left by an earlier operation.
          activeOperationId = null;
        }
        StatusListener listener = statusListener;
        if (listener != null) listener.invoke(statusFromJson(state));
        startDownload(size, target, newOperationId, path, sha);
        return statusFromJson(state);
      }
      return current;
    }
    return MapUtils.mapOf(
      new KeyValue("phase", "failed"),
      new KeyValue("message", "The update could not be checked. Nothing was installed.")
    );
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is unchecked and erased, so the original throwable propagates unchanged; the return
    // type lets callers write throw sneakyThrow(e) so the compiler sees the branch end.
    throw (T) thrown;
  }
}
