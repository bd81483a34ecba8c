// Stand-in for a node or future callback holding a target and up to three more parts; as a callback: target the recorder, then the completer, the init step and the settings.
package unnamed;

public final class CompositeCallback implements ResultCallback {
    public final Object target;
    public final Object first;
    public final Object second;
    public final Object third;

    public CompositeCallback(Object target, Object first, Object second, Object third) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void onSuccess(Object value) {
        RecordingController recorder = (RecordingController) target;
        recorder.audioSource = value;
        recorder.audioSettings = (EncoderSettings) third;
        ((Runnable) second).run();
    }

    @Override
    public void onFailure(Throwable failure) {
        ((FutureCompleter) first).setException(failure);
    }
}
