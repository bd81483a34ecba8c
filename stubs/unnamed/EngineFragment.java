// Stand-in for the Flutter embedding's engine fragment: its delegate says whether it was handed an engine.
package unnamed;

public final class EngineFragment {
    public final Delegate delegate = new Delegate();

    public static final class Delegate {
        public boolean engineInjected;
    }
}
