/*
 * Unit tests for small runtime building blocks, run without Android: a time-ordered heap of
 * delayed tasks, a scheduled runnable, semaphore segments, buffer slot removal, context elements,
 * resume frames, per-thread random sources, iterators and small collections. They also cover a
 * lazily computed scoped provider and a set-once delegate. Each test builds its piece directly,
 * often setting fields by hand. It then checks both the results and internal fields such as
 * indices, sizes and links.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.*;
import org.junit.Test;

public class RuntimePiecesTest {
    /**
     * A delayed task that carries only its time, used for ordering checks.
     */
    static final class Task extends DelayedTask {
        Task(long time) { super(time); }
        @Override public void run() {}
    }

    // PriorityHeap, ScheduledRunnable
    @Test public void heapGivesTimeOrderAndKeepsIndices() {
        DelayedTaskHeap heap = new DelayedTaskHeap();
        Task[] tasks = new Task[6];
        long[] times = {50, 10, 40, 30, 20, 60};
        // The times go in out of order as 50, 10, 40, 30, 20, 60. After the adds, every item's
        // index field must match its slot.
        for (int i = 0; i < 6; i++) heap.addEntry(tasks[i] = new Task(times[i]));
        for (int i = 0; i < 6; i++) assertEquals(i, heap.items[i].index);
        assertSame(heap, tasks[3].heap);
        // Removing the 30 task from the middle returns it with index -1 and no heap, which leaves
        // 10, 20, 40, 50, 60.
        DelayedTask mid = heap.removeAt(tasks[3].index);
        assertSame(tasks[3], mid);
        assertEquals(-1, mid.index);
        assertNull(mid.heap);
        StringBuilder out = new StringBuilder();
        // Each pass checks the indices again and then pops the root, so order and indices must
        // hold after every removal. Once the heap is empty, slot 0 is null.
        for (int n = 5; n > 0; n--) {
            for (int i = 0; i < n; i++) assertEquals(i, heap.items[i].index);
            out.append(heap.removeAt(0).time).append(' ');
        }
        assertEquals("10 20 40 50 60 ", out.toString());
        assertNull(heap.items[0]);
    }

    @Test public void scheduledRunnableRunsAndPrintsItsBlock() {
        int[] runs = {0};
        ScheduledRunnable r = new ScheduledRunnable(7, new RunnableBlock() {
            public void run() { runs[0]++; }
            public String toString() { return "block"; }
        });
        r.run();
        assertEquals(1, runs[0]);
        // toString carries the 7 and ends with the block's own text.
        assertTrue(r.toString().contains("7"));
        assertTrue(r.toString().endsWith("block"));
    }

    // SemaphoreSegment
    @Test public void segmentCancelsSlotsAndGoesWhenAllAreClean() {
        SemaphoreSegment first = new SemaphoreSegment(1, null, 0);
        // Segment 2 is linked after segment 1.
        SemaphoreSegment seg = new SemaphoreSegment(2, first, 0);
        // Clearing slot 3 marks it CANCELLED and leaves slot 2 untouched.
        seg.clearSlot(3, EmptyContext.INSTANCE);
        assertSame(SemaphoreConstants.CANCELLED, seg.cells.get(3));
        assertNull(seg.cells.get(2));
        assertTrue(seg.toString().startsWith("SemaphoreSegment[id=2, hashCode="));
        // Once every slot is cleared, the segment counts as removed and is unlinked, leaving
        // first.next null.
        for (int i = 0; i < seg.getSize(); i++) if (i != 3) seg.clearSlot(i, EmptyContext.INSTANCE);
        assertTrue(seg.isRemoved());
        assertNull(first.next);
    }

    // BufferSlotRemover
    @Test public void removerClearsOnlyItsOwnLiveSlot() {
        // Capacity 8 with head 8 and size 6 makes positions 8 to 13 live. A position maps to slot
        // position mod 8, so 13 is slot 5, 11 is slot 3, 12 is slot 4 and 7 is slot 7.
        SharedBuffer buf = new SharedBuffer(8);
        buf.head = 8;
        buf.size = 6; // positions 8..13
        BufferSlotRemover last = new BufferSlotRemover(buf, 13, "a", null);
        BufferSlotRemover inner = new BufferSlotRemover(buf, 11, "b", null);
        BufferSlotRemover stale = new BufferSlotRemover(buf, 12, "c", null);
        BufferSlotRemover consumed = new BufferSlotRemover(buf, 7, "d", null);
        buf.slots[5] = last;
        buf.slots[3] = inner;
        buf.slots[4] = "other";
        buf.slots[7] = consumed;
        // A remover whose slot holds something else (position 12) or whose position lies below
        // head (7) leaves the buffer alone.
        stale.clearCell();
        consumed.clearCell();
        assertEquals("other", buf.slots[4]);
        assertSame(consumed, buf.slots[7]);
        // Inside the live range the slot becomes NO_VALUE and the size stays 6. At the last
        // position (13 = head + size - 1) the slot is nulled and the size drops to 5.
        inner.clearCell();
        assertSame(BufferOps.NO_VALUE, buf.slots[3]);
        assertEquals(6, buf.size);
        last.clearCell();
        assertNull(buf.slots[5]);
        assertEquals(5, buf.size);
    }

    // ContextElement, EmptyState
    @Test public void contextElementsComposeByKey() {
        ContextKey ka = new ContextKey() {}, kb = new ContextKey() {};
        ContextElement a = new ContextElement(ka) {}, b = new ContextElement(kb) {}, a2 = new ContextElement(ka) {};
        // A single element answers only its own key, removing that key leaves EmptyContext, and
        // fold applies once.
        assertSame(a, a.get(ka));
        assertNull(a.get(kb));
        assertSame(EmptyContext.INSTANCE, a.minusKey(ka));
        assertSame(a, a.minusKey(kb));
        assertEquals("x!", a.fold("x", (acc, e) -> acc + "!"));
        // A combination keeps both elements, folds a before b, and leaves b alone when a is
        // removed. Adding an element with an existing key replaces the old one, and adding
        // EmptyContext changes nothing.
        ExecutionContext ab = a.plus(b);
        assertSame(a, ab.get(ka));
        assertSame(b, ab.get(kb));
        assertEquals("ab", ab.fold("", (acc, e) -> acc + (e == a ? "a" : "b")));
        assertSame(b, ab.minusKey(ka));
        assertSame(a2, a.plus(a2));
        assertSame(a, a.plus(EmptyContext.INSTANCE));
        assertEquals("Empty{Active}", new EmptyState(true).toString());
        assertFalse(new EmptyState(false).isActive());
    }

    // ResumeState, ResumeStateWithLabel
    @Test public void resumeStateResumesItsRunAtItsLabel() {
        List<Object> seen = new ArrayList<>();
        SuspendingTask task = new SuspendingTask() {
            protected Object step(Object arg, ResumeState frame) {
                seen.add(frame.label);
                seen.add(frame.result);
                return "done";
            }
        };
        ResumeState frame = new ResumeState(task, null);
        frame.label = 2;
        // invokeSuspend stores its argument as the result and re-enters the task at label 2. The
        // frame still answers COROUTINE_SUSPENDED although step returned done.
        assertSame(CoroutineState.COROUTINE_SUSPENDED, frame.invokeSuspend("x"));
        assertEquals(Arrays.asList(2, "x"), seen);
    }

    @Test public void resumeStateWithLabelFinishesWithResumedValue() {
        List<Object> out = new ArrayList<>();
        ResumeStateWithLabel frame = new ResumeStateWithLabel(out::add);
        frame.label = 1;
        // resumeWith hands the value on, marks the frame finished and keeps the label.
        frame.resumeWith("v");
        assertEquals(Arrays.asList("v"), out);
        assertTrue(frame.finished);
        assertEquals(1, frame.label);
    }

    // ThreadLocalRandomProvider
    @Test public void randomIsPerThread() throws Exception {
        ThreadLocalRandomProvider p = new ThreadLocalRandomProvider();
        Random mine = p.currentRandom();
        // The same thread gets the same Random back, and another thread gets a different one.
        assertSame(mine, p.currentRandom());
        Random[] other = new Random[1];
        Thread t = new Thread(() -> other[0] = p.currentRandom());
        t.start();
        t.join();
        assertNotNull(other[0]);
        assertNotSame(mine, other[0]);
    }

    // ArrayIterator
    @Test public void arrayIteratorKeepsPlaceAfterFailedNext() {
        ArrayIterator it = new ArrayIterator(new Object[] {"a"});
        assertEquals("a", it.next());
        // A failed next leaves index at 1, and remove is unsupported. The list form reads through
        // getSize and get.
        assertThrows(NoSuchElementException.class, it::next);
        assertEquals(1, it.index);
        assertFalse(it.hasNext());
        assertThrows(UnsupportedOperationException.class, it::remove);
        ArrayIterator li = new ArrayIterator(new ReadOnlyList() {
            public int getSize() { return 1; }
            public Object get(int i) { return "b" + i; }
        });
        assertEquals("b0", li.next());
        assertThrows(NoSuchElementException.class, li::next);
        assertEquals(1, li.index);
    }

    // SingletonSet, CopyingMapEnumeration, TableCache, EmptyLookup
    @Test public void singletonSetHoldsOneElement() {
        SingletonSet s = new SingletonSet("x");
        assertTrue(s.contains("x"));
        assertFalse(s.contains("y"));
        // It equals the standard singleton set and refuses add.
        assertEquals(Collections.singleton("x"), s);
        assertArrayEquals(new Object[] {"x"}, s.toArray());
        assertEquals("[x]", s.toString());
        assertThrows(UnsupportedOperationException.class, () -> s.add("y"));
    }

    @Test public void enumerationHandsOutCopies() {
        Map held = new HashMap<>(Map.of("k", 1));
        CopyingMapEnumeration e = new CopyingMapEnumeration(new MapListHolder(List.of(held)));
        // nextElement returns a copy, so clearing the copy leaves the held map intact.
        Map copy = (Map) e.nextElement();
        assertEquals(held, copy);
        copy.clear();
        assertEquals(1, held.size());
        assertFalse(e.hasMoreElements());
    }

    @Test public void tableCacheLooksUpAndRemovesInStep() {
        TableCache c = new TableCache();
        for (String k : new String[] {"a", "b", "c"}) c.put(k, k.toUpperCase());
        assertEquals("A", c.lookup("a").value);
        assertEquals("B", c.lookup("b").value);
        // put on an existing key returns the entry already stored and keeps the size at 3.
        assertSame(c.lookup("a"), c.put("a", "Z"));
        assertEquals(3, c.size);
        // removeKey returns the removed value and relinks so that c follows start. A second
        // removal of the same key returns null.
        assertEquals("B", c.removeKey("b"));
        assertNull(c.lookup("b"));
        assertSame(c.lookup("c"), c.start.next);
        assertEquals(2, c.size);
        assertNull(c.removeKey("b"));
        EmptyLookup none = new EmptyLookup();
        assertNull(none.findEntry(1));
        assertFalse(none.containsKey(1));
    }

    // ScopedProvider, TaggedDelegate
    @Test public void scopedProviderCallsDelegateOnce() {
        int[] calls = {0};
        ValueProvider p = ScopedProvider.wrap(() -> new Object[] {calls[0]++});
        // The first get runs the delegate, and later gets return the same array without calling it
        // again. Wrapping a ScopedProvider returns it unchanged.
        assertSame(p.get(), p.get());
        assertEquals(1, calls[0]);
        assertSame(p, ScopedProvider.wrap(p));
        ValueProvider[] self = new ValueProvider[1];
        // calls is 1 here, so the first get enters the branch, raises calls to 2 and calls get
        // again. That inner call returns inner, the outer call returns outer, and the nested get
        // ends in IllegalStateException mentioning recursion.
        self[0] = ScopedProvider.wrap(() -> {
            if (calls[0]++ == 1) {
                self[0].get();
                return "outer";
            }
            return "inner";
        });
        IllegalStateException e = assertThrows(IllegalStateException.class, self[0]::get);
        assertTrue(e.getMessage().contains("recursively"));
    }

    @Test public void delegateIsSetOnceAndReadAfter() {
        TaggedDelegate d = new TaggedDelegate(0, true);
        // Reading before a delegate is set throws, a second setDelegateOnce throws, and the first
        // value stays.
        assertThrows(IllegalStateException.class, d::get);
        TaggedDelegate.setDelegateOnce(d, () -> "v");
        assertEquals("v", d.get());
        assertThrows(IllegalStateException.class, () -> TaggedDelegate.setDelegateOnce(d, () -> "w"));
        assertEquals("v", d.get());
    }
}
