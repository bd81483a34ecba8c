// Stand-in for the Flutter embedding's fragment-activity base: the screen that plugins prompt on.
package unnamed;

import android.app.Activity;

/**
 * This stub extends plain Activity; AndroidX FragmentActivity extends ComponentActivity and hosts
 * fragments itself.
 */
public abstract class HostActivity extends Activity {
}
