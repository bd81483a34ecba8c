/*
 * Enumerates four HashMaps, tracking progress in index. Kind 0 maps each tag name in the matching
 * TagTables.TAG_GROUPS entry to its TagInfo, and any other kind yields empty maps.
 */
package unnamed;

import java.util.Enumeration;
import java.util.HashMap;

public final class RowMapEnumerator implements Enumeration<Object> {

    public final int kind;
    public int index;

    public RowMapEnumerator(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean hasMoreElements() {
        switch (kind){
            case 0: {
                return this.index < 4;
            }
            default: {
                return this.index < 4;
            }
        }
    }

    @Override
    public final Object nextElement() {
        switch (kind){
            case 0:{
                HashMap hashMap = new HashMap();

                // put replaces earlier entries, so a name repeated within a group keeps the last
                // tag.
                for (TagInfo tag : TagTables.TAG_GROUPS[index]) {
                    hashMap.put(tag.name, tag);
                }

                index++;
                return hashMap;
            }
            default:{
                this.index++;
                return new HashMap();
            }
        }
    }
}
