// Stand-in for the camera quirk: close the camera device when its graph closes.
package androidx.camera.camera2.compat.quirk;

public final class CloseCameraDeviceOnCameraGraphCloseQuirk {
}
