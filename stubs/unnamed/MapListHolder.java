// Stand-in for the holder of a list of maps.
package unnamed;

import java.util.List;

public final class MapListHolder {
    public final List maps;

    public MapListHolder(List maps) {
        this.maps = maps;
    }
}
