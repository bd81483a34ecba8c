/*
 * Gathers a map of app and device facts: version, install and update times in seconds, and whether
 * the single APK signer matches the expected SHA-256. It also records build details, supported CPU
 * features from /proc/cpuinfo, locale, timezone offset and free storage. Failures while reading
 * CPU features or storage are swallowed and fall back to an empty list or 0. Package lookup and
 * digest errors propagate to the caller.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DeviceInfoCollector {
    /**
     * Whitelist: only these names found in cpuinfo are reported.
     */
    public static final Set supportedCpuFeatures = ArrayUtils.toSet(new String[]{"asimddp", "i8mm", "sve", "sve2", "aes", "pmull", "sha1", "sha2", "sha3", "sha512", "crc32"});

    public static Map collectDeviceInfo(Context ctx) throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        // This empty default stays when cpuinfo is unreadable, has no Features line, or parsing
        // throws.
        List cpuFeatures = EmptyItemList.INSTANCE;
        PackageManager packageManager = ctx.getPackageManager();
        PackageInfo packageInfo;
        // Android 13 and later take their flags from PackageFlagsCompat; earlier releases pass
        // GET_SIGNING_CERTIFICATES.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), PackageFlagsCompat.signingFlags());
        } else {
            packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
        }
        long longVersionCode = packageInfo.getLongVersionCode();
        SigningInfo signingInfo = packageInfo.signingInfo;
        Signature[] apkContentsSigners;
        // Missing signing info is treated as zero signers, which makes isRelease false.
        if (signingInfo == null || (apkContentsSigners = signingInfo.getApkContentsSigners()) == null) {
            apkContentsSigners = new Signature[0];
        }
        // a release build has exactly one signer whose SHA-256 matches the expected certificate
        boolean isRelease = true;
        if (apkContentsSigners.length == 1) {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(apkContentsSigners[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, with negative bytes taken unsigned,
                // so -1 gives "ff" and a SHA-256 digest gives 64 characters.
                hex.append(String.format("%02x", b));
            }
            if (!hex.toString().equals(UpdateManager.signerSha256)) {
                isRelease = false;
            }
        } else {
            isRelease = false;
        }
        try {
            ArrayList lines = FileUtils.readLines(new File("/proc/cpuinfo"));
            String featuresLine = null;
            for (Object line : lines) {
                // Only the first line beginning with "Features" is used.
                if (StringHelpers.startsWith((String) line, "Features", false)) {
                    featuresLine = (String) line;
                    break;
                }
            }
            if (featuresLine != null) {
                // Keeps the text after the first colon, trimmed, so "Features : fp aes sha2"
                // yields "fp aes sha2".
                String featureText = StringSlicing.trim(StringSlicing.substringAfter(featuresLine, ':')).toString();
                if (featureText != null) {
                    Pattern pattern = Pattern.compile("\\s+");
                    Matcher matcher = pattern.matcher(featureText);
                    Iterable tokens;
                    // With no whitespace at all, the whole text is a single token.
                    if (!matcher.find()) {
                        tokens = ListUtils.listOf(featureText.toString());
                    } else {
                        ArrayList parts = new ArrayList<>(10);
                        int start = 0;
                        do {
                            parts.add(featureText.subSequence(start, matcher.start()).toString());
                            start = matcher.end();
                        } while (matcher.find());
                        // The loop adds the pieces before each whitespace run; the piece after the
                        // last run is added here.
                        parts.add(featureText.subSequence(start, featureText.length()).toString());
                        tokens = parts;
                    }
                    ArrayList supported = new ArrayList<>();
                    for (Object token : tokens) {
                        if (supportedCpuFeatures.contains(token)) {
                            supported.add(token);
                        }
                    }
                    // Duplicates collapse through the set before sortedList, so tokens "aes sha2
                    // aes" give aes and sha2 once each.
                    cpuFeatures = CollectionUtils.sortedList(CollectionUtils.toSet(supported));
                }
            }
        } catch (Throwable ignored) {
        }
        long availableBytes;
        try {
            availableBytes = new StatFs(ctx.getFilesDir().getPath()).getAvailableBytes();
        } catch (Throwable ignored) {
            // A failed storage query reports 0 bytes, which rounds to 0 GB.
            availableBytes = 0;
        }
        String[] abis = Build.SUPPORTED_ABIS;
        // Uses the first ABI, or an empty string when the list is empty.
        String primaryAbi = abis.length == 0 ? null : abis[0];
        // Times are divided from milliseconds to seconds. The timezone offset goes to minutes, so
        // 19800000 ms becomes 330. Storage is rounded to decimal gigabytes, so 2.6e9 bytes becomes
        // 3.
        return MapUtils.mapOf(new KeyValue[]{new KeyValue("version_name", packageInfo.versionName != null ? packageInfo.versionName : ""), new KeyValue("version_code", Long.valueOf(longVersionCode)), new KeyValue("release", Boolean.valueOf(isRelease)), new KeyValue("installed_at", Long.valueOf(packageInfo.firstInstallTime / 1000)), new KeyValue("updated_at", Long.valueOf(packageInfo.lastUpdateTime / 1000)), new KeyValue("maker", Build.MANUFACTURER), new KeyValue("model", Build.MODEL), new KeyValue("android", Build.VERSION.RELEASE), new KeyValue("sdk", Integer.valueOf(Build.VERSION.SDK_INT)), new KeyValue("abi", primaryAbi != null ? primaryAbi : ""), new KeyValue("cpu_features", cpuFeatures), new KeyValue("locale", Locale.getDefault().toLanguageTag()), new KeyValue("tz_offset_min", Integer.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000)), new KeyValue("free_storage_gb", Long.valueOf(Math.round(((double) availableBytes) / 1.0E9d)))});
    }
}
