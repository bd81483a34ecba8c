/*
 * Enumerates the maps held by a MapListHolder and hands out each one as a new HashMap copy.
 * Changing the top level of a returned map therefore leaves the holder's map untouched.
 */
package unnamed;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public final class CopyingMapEnumeration implements Enumeration {
    public final Enumeration delegate;

    public CopyingMapEnumeration(MapListHolder holder) {
        // Wraps holder.maps when the enumeration is constructed.
        this.delegate = Collections.enumeration(holder.maps);
    }

    @Override
    public final boolean hasMoreElements() {
        return this.delegate.hasMoreElements();
    }

    @Override
    public final Object nextElement() {
        return new HashMap((Map) this.delegate.nextElement());
    }
}
