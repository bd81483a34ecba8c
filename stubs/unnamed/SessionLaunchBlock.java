// Stand-in for the block that starts a session on the camera's dispatcher.
package unnamed;

public final class SessionLaunchBlock extends CameraBaseTask {
    public final DispatchContext dispatcher;
    public final ManagedSession session;
    public final Object completion;
    public final int label;

    public SessionLaunchBlock(DispatchContext dispatcher, ManagedSession session, Object completion, int label) {
        this.dispatcher = dispatcher;
        this.session = session;
        this.completion = completion;
        this.label = label;
    }

    @Override
    public Object run() {
        dispatcher.execute(session::start);
        return UnitValue.INSTANCE;
    }
}
