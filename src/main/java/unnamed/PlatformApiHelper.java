/*
 * Static single-call wrappers around platform APIs: display rounded corners from window insets,
 * camera2 input, multi-resolution and extension-session configuration objects, and applying a
 * SurfaceControl transaction on draw. Each method passes its arguments straight to the platform
 * call or constructor and returns the result.
 */
package unnamed;

import android.hardware.camera2.CameraExtensionSession;
import android.hardware.camera2.params.ExtensionSessionConfiguration;
import android.hardware.camera2.params.InputConfiguration;
import android.hardware.camera2.params.MultiResolutionStreamInfo;
import android.view.AttachedSurfaceControl;
import android.view.RoundedCorner;
import android.view.SurfaceControl;
import android.view.WindowInsets;

import java.util.ArrayList;

public abstract class PlatformApiHelper {

    /**
     * getRoundedCorner returns null when no rounded corner is reported at that position, and the
     * other three corner helpers behave the same way.
     */
    public static RoundedCorner getTopLeftCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }

    public static RoundedCorner getTopRightCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }

    public static RoundedCorner getBottomRightCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_RIGHT);
    }

    public static RoundedCorner getBottomLeftCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_LEFT);
    }

    public static void noOp() {
    }

    /**
     * The parameter order is reversed relative to the constructor: the list goes first there, and
     * streamConfigId is passed as the constructor's int argument.
     */
    public static InputConfiguration newInputConfiguration(int streamConfigId, ArrayList resolvedOutputs) {
        return new InputConfiguration(resolvedOutputs, streamConfigId);
    }

    public static MultiResolutionStreamInfo newMultiResolutionStreamInfo(int width, int height, String physicalCameraId) {
        return new MultiResolutionStreamInfo(width, height, physicalCameraId);
    }

    public static ExtensionSessionConfiguration newExtensionSessionConfiguration(int extensionsMode, ArrayList outputConfigurations, SessionExecutor backgroundExecutor, CameraExtensionSession.StateCallback callback) {
        return new ExtensionSessionConfiguration(extensionsMode, outputConfigurations, backgroundExecutor, callback);
    }

    /**
     * The transaction is applied with the next frame the attached surface draws, not immediately.
     */
    public static void applyTransactionOnDraw(AttachedSurfaceControl attachedSurfaceControl, SurfaceControl.Transaction transaction) {
        attachedSurfaceControl.applyTransactionOnDraw(transaction);
    }

}
