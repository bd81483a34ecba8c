// Stand-in for a capture config and its options.
package unnamed;

import java.util.Map;

/**
 * Keys are plain strings here, unlike CameraX's Config.Option keys.
 */
public final class CaptureConfig {
    public static final String OPTION_JPEG_QUALITY = "capture.jpegQuality";
    public static final String OPTION_ROTATION_DEGREES = "capture.rotationDegrees";

    public final Options options;

    public CaptureConfig(Map<String, Object> values) {
        this.options = new Options(values);
    }

    public static final class Options {
        private final Map<String, Object> values;

        public Options(Map<String, Object> values) {
            this.values = values;
        }

        public Object retrieveOption(String key, Object defaultValue) {
            return values.containsKey(key) ? values.get(key) : defaultValue;
        }
    }
}
