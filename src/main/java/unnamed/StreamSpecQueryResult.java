/*
 * Value pair of a stream-spec map and a maximum supported frame rate, with equality on both.
 */
package unnamed;

import java.util.Map;

public final class StreamSpecQueryResult {
    public final Map streamSpecs;
    public final int maxSupportedFrameRate;

    public StreamSpecQueryResult(Map streamSpecs, int maxSupportedFrameRate) {
        this.streamSpecs = streamSpecs;
        this.maxSupportedFrameRate = maxSupportedFrameRate;
    }

    @Override
    public final boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }
        if (!(otherObject instanceof StreamSpecQueryResult)) {
            return false;
        }
        StreamSpecQueryResult other = (StreamSpecQueryResult) otherObject;
        if (!MiscUtils.areEqual(this.streamSpecs, other.streamSpecs)) {
            return false;
        }
        return this.maxSupportedFrameRate == other.maxSupportedFrameRate;
    }

    @Override
    public final int hashCode() {
        // Hashes as map hash times 31 plus frame rate, which is consistent with equals; for
        // example, map hash 10 and rate 30 give 340. streamSpecs must be non-null to hash.
        return Integer.hashCode(this.maxSupportedFrameRate) + this.streamSpecs.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return "StreamSpecQueryResult(streamSpecs=" + this.streamSpecs + ", maxSupportedFrameRate=" + this.maxSupportedFrameRate + ")";
    }
}
