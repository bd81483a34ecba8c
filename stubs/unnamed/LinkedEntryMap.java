// Stand-in for a linked map whose entries are walked in insertion order.
package unnamed;

public class LinkedEntryMap {
    public LinkedEntry start;
    public LinkedEntry end;
    public int size;

    public LinkedEntry lookup(Object key) {
        LinkedEntry e = start;
        while (e != null && !e.key.equals(key)) e = e.next;
        return e;
    }

    /** Adds the key at the end; a key already held keeps its entry, which is returned. */
    public LinkedEntry put(Object key, Object value) {
        LinkedEntry e = lookup(key);
        if (e != null) return e;
        e = new LinkedEntry(key, value);
        size++;
        if (end == null) {
            start = e;
        } else {
            end.next = e;
            e.prev = end;
        }
        end = e;
        return e;
    }

    public Object removeKey(Object key) {
        LinkedEntry e = lookup(key);
        if (e == null) return null;
        size--;
        if (e.prev != null) e.prev.next = e.next; else start = e.next;
        if (e.next != null) e.next.prev = e.prev; else end = e.prev;
        e.next = e.prev = null;
        return e.value;
    }
}
