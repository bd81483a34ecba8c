/*
 * Holds the fixed settings of the update site and checks download locations against that site. The
 * constructor builds the manifest address by appending "/update.json" to siteUrl as text, and it
 * takes the source tag from the site's host. verifyUrl parses siteUrl again on each call and
 * compares every location to it.
 */
package unnamed;

import java.net.URI;
import java.net.URISyntaxException;

/** The update site's settings: where the manifest lives, the source tag and the release signer. */
public final class AppConfig {
    public final String appPackage;
    public final String siteUrl;
    public final String signerSha256;
    public final boolean acceptsLegacyCache;
    public final String manifestUrl;
    // The site's host names where an answer came from.
    public final String sourceTag;

    public AppConfig(String appPackage, String siteUrl, String signerSha256, boolean acceptsLegacyCache) {
        this.appPackage = appPackage;
        this.siteUrl = siteUrl;
        this.signerSha256 = signerSha256;
        this.acceptsLegacyCache = acceptsLegacyCache;
        // The path is appended as text and not resolved as a URI, so whatever siteUrl ends with
        // stays in front of "/update.json".
        this.manifestUrl = siteUrl + "/update.json";
        this.sourceTag = URI.create(siteUrl).getHost();
    }

    /** Refuses a location off the https site (scheme, host, port, no user part) or another host package. */
    public void verifyUrl(String location, String hostPackage) throws URISyntaxException {
        URI site = new URI(siteUrl);
        URI uri = new URI(location);
        // The package check runs first, so a wrong host package is refused even when the location
        // itself is good.
        if (!appPackage.equals(hostPackage)) throw new SecurityException("update host package");
        // getPort is -1 when no port is written, so a location with an explicit 443 is refused
        // against a site URL that names no port, and the reverse also holds. An opaque or empty
        // path fails the "/" check.
        if (!"https".equals(uri.getScheme()) || !site.getHost().equals(uri.getHost()) || uri.getPort() != site.getPort()
                || uri.getRawUserInfo() != null || uri.getRawPath() == null || !uri.getRawPath().startsWith("/")) {
            throw new SecurityException("update location off the site");
        }
    }
}
