/*
 * Wraps GET_SIGNING_CERTIFICATES in PackageInfoFlags, the type the API 33 getPackageInfo overload
 * takes; PackageInfoFlags does not exist below API 33.
 */
package unnamed;

import android.content.pm.PackageManager;

/** Package lookup flags in the API 33 form. */
public final class PackageFlags {
    private PackageFlags() {
    }

    public static PackageManager.PackageInfoFlags signingCertificates() {
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES);
    }
}
