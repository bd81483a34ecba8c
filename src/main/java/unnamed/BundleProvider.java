/*
 * Contract for objects that can render themselves as an Android Bundle.
 */
package unnamed;

import android.os.Bundle;

public interface BundleProvider {

    Bundle toBundle();
}
