// Stand-in for a capture screen that keeps the uri of the last captured image.
package unnamed;

import android.net.Uri;

public final class CaptureScreen {
    public Uri capturedUri;
}
