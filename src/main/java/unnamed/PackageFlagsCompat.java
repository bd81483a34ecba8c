/*
 * Builds the same signing-certificate flag value as PackageFlags, for the API 33 getPackageInfo
 * overload.
 */
package unnamed;

import android.content.pm.PackageManager;

/**
 * Package-info flags for the API 33 overload of getPackageInfo.
 */
public final class PackageFlagsCompat {
    private PackageFlagsCompat() {
    }

    /** Asks for the signing certificates (GET_SIGNING_CERTIFICATES). */
    public static PackageManager.PackageInfoFlags signingFlags() {
        // Callers must check that the SDK level is at least 33 first, because PackageInfoFlags is
        // missing before that.
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES);
    }
}
