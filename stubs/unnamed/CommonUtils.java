// Stand-in for small library helpers: radix check and the video-capture test of a use case.
package unnamed;

public final class CommonUtils {
    private CommonUtils() {
    }

    public static int checkRadix(int radix) {
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range 2..36");
        }
        return radix;
    }

    /** A use case is video capture when its config says so; its class does not tell. */
    public static boolean isVideoCapture(CameraUseCase useCase) {
        return useCase != null && useCase.captureType == UseCaseKind.VIDEO_CAPTURE;
    }
}
