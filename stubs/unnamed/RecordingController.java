// Stand-in for the video recorder's audio set-up state.
package unnamed;

public final class RecordingController {
    public final TaskRunner audioRunner;
    public final SerialExecutor sequentialExecutor;
    public final ResultFuture audioSourceFuture = new ResultFuture();
    public boolean audioEncoderReady;
    public Object audioSource;
    public EncoderSettings audioSettings;

    public RecordingController(TaskRunner audioRunner, SerialExecutor sequentialExecutor) {
        this.audioRunner = audioRunner;
        this.sequentialExecutor = sequentialExecutor;
    }
}
