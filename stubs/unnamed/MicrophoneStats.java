// Stand-in for a sensor reading passed to the rotation targets (degrees).
package unnamed;

public final class MicrophoneStats {
    public final int value;

    public MicrophoneStats(int value) {
        this.value = value;
    }
}
