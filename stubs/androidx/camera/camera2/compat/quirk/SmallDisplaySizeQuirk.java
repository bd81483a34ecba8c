// Stand-in for the camera quirk: the display reports a size smaller than it has.
package androidx.camera.camera2.compat.quirk;

public final class SmallDisplaySizeQuirk {
}
