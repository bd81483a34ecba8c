// Stand-in for a class with a suspend run: run resumes a frame whose label has the top bit set, else starts a new one.
package unnamed;

public abstract class SuspendingTask {
    // The body of run from the frame's label on (arg is null on a resume); returns the outcome or COROUTINE_SUSPENDED.
    protected abstract Object step(Object arg, ResumeState frame);

    public static Object run(SuspendingTask owner, Object arg, SuspendCallback frame) {
        ResumeState state;
        if (frame instanceof ResumeState && (((ResumeState) frame).label & Integer.MIN_VALUE) != 0) {
            state = (ResumeState) frame;
            state.label -= Integer.MIN_VALUE;
        } else {
            state = new ResumeState(owner, frame);
        }
        return owner.step(arg, state);
    }
}
