// Stand-in for a video encoder session: its pending surface, the release future and its result, and closing.
package unnamed;

public final class EncoderSession {
    public Object pendingSurface;
    public final CompletionHandle releaseCompleter = new CompletionHandle();
    public Object releaseResult;
    public boolean closed;

    public void closeInternal() {
        pendingSurface = null;
        closed = true;
    }
}
