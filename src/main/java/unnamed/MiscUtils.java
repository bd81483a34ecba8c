/*
 * Miscellaneous helpers: hex encoding, two microsecond clocks, use-case classification,
 * nearest-style font choice, null-safe equality and plugin registration. The clocks differ in
 * source: one uses System.nanoTime and the other SystemClock.elapsedRealtimeNanos, which also
 * counts deep sleep.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.SystemClock;

import java.io.IOException;

public final class MiscUtils implements MicroClock, ElapsedClock {
    public static final String toHex(byte[] bytes) throws IOException {
        // reads the shared encoder instance; the value itself is not used
        MiscUtils encoder = UpdateManager.hexEncoder;
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Two lowercase digits per byte, so bytes 0x0a and 0xff give "0aff".
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    @Override
    public long monotonicMicros() {
        // Integer division truncates sub-microsecond parts, so 1999 ns gives 1.
        return System.nanoTime() / 1000;
    }

    @Override
    public long elapsedMicros() {
        return SystemClock.elapsedRealtimeNanos() / 1000;
    }

    /**
     * Checks run in order and the first match wins, so a use case matching several types gets the
     * earliest kind.
     */
    public static UseCaseKind useCaseType(CameraUseCase useCase) {
        if (useCase instanceof PreviewUseCase) {
            return UseCaseKind.PREVIEW;
        }
        if (useCase instanceof CaptureUseCase) {
            return UseCaseKind.IMAGE_CAPTURE;
        }
        if (useCase instanceof AnalysisUseCase) {
            return UseCaseKind.IMAGE_ANALYSIS;
        }
        if (CommonUtils.isVideoCapture(useCase)) {
            return UseCaseKind.VIDEO_CAPTURE;
        }
        if (useCase instanceof SharingUseCase) {
            return UseCaseKind.STREAM_SHARING;
        }
        return UseCaseKind.UNDEFINED;
    }

    // weight difference in hundreds plus a penalty of 2 for a different slant
    public static int styleDistance(FontStyle current, FontStyle other) {
        return Math.abs(current.getWeight() - other.getWeight()) / 100 + (current.getSlant() == other.getSlant() ? 0 : 2);
    }

    public static Font pickBestFont(FontFamily fontFamily, int styleFlags) {
        // Example: a bold italic request is weight 700, italic. A 400 italic font scores 3, while
        // a 700 upright font scores 2 and wins.
        FontStyle style = new FontStyle((styleFlags & Typeface.BOLD) != 0x0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL, (styleFlags & Typeface.ITALIC) != 0x0 ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT);
        // Font 0 is the baseline, and because the test is strict, ties keep the earlier font. The
        // family must hold at least one font.
        Font font = fontFamily.getFont(0);
        int bestDistance = styleDistance(style, font.getStyle());
        for (int i = 1; i < fontFamily.getSize(); ++i) {
            Font candidate = fontFamily.getFont(i);
            int distance = styleDistance(style, candidate.getStyle());
            if (distance < bestDistance) {
                font = candidate;
                bestDistance = distance;
            }
        }
        return font;
    }

    /** Null-safe equality, as used across the app's helpers. */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** Registers the plugins whose code is in this app. */
    public static void registerPlugins(EngineHandle engine) {
        engine.plugins.add(new DeviceKeyPlugin());
    }
}
