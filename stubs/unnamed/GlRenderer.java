// Stand-in for the GL renderer: its state, and the shader program it applies for the input format.
package unnamed;

public final class GlRenderer {
    public boolean initialized;
    public Thread glThread;
    public InputFormat inputFormat = InputFormat.DEFAULT;
    public Object currentProgram;
    public InputFormat appliedFormat;
    public int programsApplied;

    public void applyProgram(Object program) {
        currentProgram = program;
        appliedFormat = inputFormat;
        programsApplied++;
    }
}
