// Stand-in for the suspend block run on the camera's dispatcher; it finishes with the unit value.
package unnamed;

public final class CameraSuspendBlock extends CameraBaseTask {
    public final int arity;
    public final Object completion;
    public final int label;

    public CameraSuspendBlock(int arity, Object completion, int label) {
        this.arity = arity;
        this.completion = completion;
        this.label = label;
    }

    @Override
    public Object run() {
        return UnitValue.INSTANCE;
    }
}
