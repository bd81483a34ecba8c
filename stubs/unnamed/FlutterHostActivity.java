// Stand-in for the Flutter embedding's fragment activity: creates the engine and its fragment, configures the engine and attaches the plugins.
package unnamed;

import android.os.Bundle;

public abstract class FlutterHostActivity extends HostActivity {
    public final FragmentHost.Controller fragments = new FragmentHost.Controller();
    public EngineFragment flutterFragment;
    public EngineHandle engine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new EngineHandle(this);
        flutterFragment = new EngineFragment();
        ((FragmentHost) fragments.host).fragmentManager.add(flutterFragment, "flutter_fragment");
        configureEngine(engine);
        engine.plugins.attachToActivity(this);
    }

    public void configureEngine(EngineHandle engine) {
    }

    @Override
    public void onDestroy() {
        engine.plugins.removeAll();
        ((FragmentHost) fragments.host).fragmentManager.remove("flutter_fragment");
        super.onDestroy();
    }
}
