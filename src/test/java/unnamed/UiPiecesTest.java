/*
 * Robolectric tests run on API 35, with a shadow that counts input-method restarts, and exercise
 * small UI helpers one group per test: lifecycle adapters, menu and toolbar callbacks, the
 * text-editing listener, accessibility message handling, window-layout consumers, platform
 * wrappers, font selection and tag-table enumeration. Each test builds a helper over hand-made
 * fakes that append to the shared log list, such as anonymous observers, a reflective
 * Window.Callback proxy and overridden views. It then asserts on the order and contents of that
 * log. JUnit creates a new instance for every test, so each test starts with an empty log, and
 * tests that reuse it partway through clear it first.
 */
package unnamed;

import static androidx.lifecycle.Lifecycle.Event.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.fonts.*;
import android.os.*;
import android.view.*;
import android.view.accessibility.*;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;
import androidx.lifecycle.*;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowInputMethodManager;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = UiPiecesTest.CountingImm.class)
public class UiPiecesTest {
    /**
     * Replaces only restartInput of the platform InputMethodManager, so the editing test can count
     * how often the listener restarts input without a real keyboard.
     */
    @Implements(InputMethodManager.class)
    public static class CountingImm extends ShadowInputMethodManager {
        /**
         * Static so the test can read it without holding the shadow instance; it keeps counting
         * across tests, so it must be reset before use, as the editing test does.
         */
        static int restarts;
        @Implementation protected void restartInput(View view) { restarts++; }
    }

    /**
     * Receives events only through annotated methods, which sends the one-argument
     * LifecycleAdapter constructor down its reflective path; on ON_START the specific method runs
     * before the ON_ANY one in the expected log.
     */
    public static class Annotated implements AnnotatedObserver {
        final List<String> log = new ArrayList<>();
        @OnLifecycleEvent(ON_START) void started() { log.add("start"); }
        @OnLifecycleEvent(ON_ANY) void any(LifecycleOwner o, Lifecycle.Event e) { log.add("any " + e); }
    }

    final Context ctx = RuntimeEnvironment.getApplication();
    final List<Object> log = new ArrayList<>();
    /**
     * Its getLifecycle returns null; in these tests the owner is only passed through to callbacks.
     */
    final LifecycleOwner owner = () -> null;

    // LifecycleAdapter
    @Test public void lifecycleAdapterDispatchesRefusesAnyAndRunsOnce() {
        DefaultLifecycleObserver obs = new DefaultLifecycleObserver() {
            public void onCreate(LifecycleOwner o) { log.add("create"); }
            public void onStop(LifecycleOwner o) { log.add("stop"); }
        };
        // Mode 0 wraps a DefaultLifecycleObserver plus an event observer: each event first calls
        // the matching default callback and then forwards the event itself, which produces the
        // alternating log asserted below.
        LifecycleAdapter a = new LifecycleAdapter(obs, 0, (LifecycleEventObserver) (o, e) -> log.add(e));
        a.onStateChanged(owner, ON_CREATE);
        a.onStateChanged(owner, ON_STOP);
        assertEquals(Arrays.asList("create", ON_CREATE, "stop", ON_STOP), log);
        // ON_ANY has no default callback and is refused with an exception; the unchanged size
        // shows nothing was logged before the refusal.
        assertThrows(IllegalArgumentException.class, () -> a.onStateChanged(owner, ON_ANY));
        assertEquals(4, log.size());

        // Removals are written to the log, so the order of log entries shows whether the adapter
        // detached itself before or after its action ran.
        Lifecycle lifecycle = new Lifecycle() {
            public void addObserver(LifecycleObserver o) {}
            public void removeObserver(LifecycleObserver o) { log.add(o); }
            public State getCurrentState() { return State.CREATED; }
        };
        log.clear();
        // Mode 1 runs the pending action once: ON_RESUME is ignored, and on ON_START the adapter
        // removes itself from the lifecycle before running the action.
        LifecycleAdapter once = new LifecycleAdapter(lifecycle, 1, (PendingAction) () -> log.add("run"));
        once.onStateChanged(owner, ON_RESUME);
        assertTrue(log.isEmpty());
        once.onStateChanged(owner, ON_START);
        assertEquals(Arrays.asList(once, "run"), log);

        Annotated target = new Annotated();
        LifecycleAdapter reflective = new LifecycleAdapter(target);
        reflective.onStateChanged(owner, ON_START);
        reflective.onStateChanged(owner, ON_STOP);
        // ON_STOP has no specific method, so only the ON_ANY method records it, receiving the
        // event as its second argument.
        assertEquals(Arrays.asList("start", "any ON_START", "any ON_STOP"), target.log);
    }

    // MenuItemClickListener, DialogParams, TaggedDelegate menu callbacks
    @Test public void homeClickNeedsCallbackAndPreparedMenu() {
        ToolbarWrapper host = new ToolbarWrapper(new View(ctx), "Home");
        MenuItemClickListener click = new MenuItemClickListener(host);
        // With no window callback set, a click must do nothing and must not fail.
        click.onClick(null);
        // Answers every Window.Callback method with false for boolean returns and null otherwise,
        // and records the MenuItem passed as the second argument of onMenuItemSelected.
        host.windowCallback = (Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Window.Callback.class}, (p, m, args) -> {
            if (m.getName().equals("onMenuItemSelected")) log.add(args[1]);
            return m.getReturnType() == boolean.class ? false : null;
        });
        click.onClick(null);
        // A callback alone is not enough: while the menu is not prepared, the click is dropped.
        assertTrue(log.isEmpty());
        host.menuPrepared = true;
        // The title changes after the listener was built, yet the item below still carries "Home",
        // so the item's title is the one captured when the listener was created.
        host.title = "Later";
        click.onClick(null);
        MenuItem item = (MenuItem) log.get(0);
        assertEquals(android.R.id.home, item.getItemId());
        assertEquals("Home", item.getTitle());

        ContextThemeWrapper themed = new ContextThemeWrapper(ctx, android.R.style.Theme_Material);
        // DialogParams must build its inflater on the exact themed context it received, so that
        // inflated dialog views use that theme.
        assertSame(themed, new DialogParams(themed).inflater.getContext());
    }

    @Test public void menuCallbacksCloseTreeAskAboutSubmenusAndDelayHover() {
        MenuModel root = new MenuModel();
        SubMenuModel sub = new SubMenuModel(root, new MenuItemModel());
        // Mode 0 wraps a MenuPresenterState whose callback logs each closed menu and each question
        // about handling an item.
        TaggedDelegate d = new TaggedDelegate(0, new MenuPresenterState(root, new MenuCallback() {
            public void onCloseMenu(MenuModel m, boolean all) { log.add(m); }
            public boolean canHandleItem(MenuModel m) { log.add("ask"); return true; }
        }));
        // Closing the root only forwards to the callback and leaves root.closed false; closing a
        // submenu also closes its root, and the callback receives the submenu.
        d.onCloseMenu(root, false);
        assertFalse(root.closed);
        d.onCloseMenu(sub, false);
        assertTrue(root.closed);
        assertEquals(Arrays.asList(root, sub), log);
        // A plain menu cannot handle the item, while a submenu defers to the callback, whose "ask"
        // lands after the two close entries.
        assertFalse(d.canHandleItem(root));
        assertTrue(d.canHandleItem(sub));
        assertEquals("ask", log.get(2));
        org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The handler posts to the main looper, which the shadow looper advances in virtual time.
        CascadingPopup popup = new CascadingPopup(new Handler(Looper.getMainLooper()));
        MenuModel first = new MenuModel(), second = new MenuModel();
        popup.shownMenus.add(new ShownMenu(first));
        popup.shownMenus.add(new ShownMenu(second));
        d = new TaggedDelegate(0, popup);
        // Scheduling a step after the first shown menu closes the menu after it with a 200 ms
        // delay: at 199 ms second is still open, and one more millisecond closes it.
        d.scheduleNextStep(first, new MenuItemModel());
        main.idleFor(Duration.ofMillis(199));
        assertFalse(second.closed);
        main.idleFor(Duration.ofMillis(1));
        assertTrue(second.closed);
        second.closed = false;
        // Cancelling the pending click for the same menu leaves second open even 300 ms later.
        d.scheduleNextStep(first, null);
        d.cancelPendingItemClick(first, null);
        main.idleFor(Duration.ofMillis(300));
        assertFalse(second.closed);
    }

    // EditingStateListener, TaggedDelegate.isDialChar
    @Config(qualifiers = "xhdpi")
    @Test public void editingAutofillTransformRestartAndDialChars() {
        // The xhdpi qualifier gives a display density of 2, which the transform assertion below
        // depends on.
        io.flutter.plugin.editing.b plugin = new io.flutter.plugin.editing.b(new View(ctx));
        EditingStateListener l = new EditingStateListener(plugin);
        InputConfiguration named = new InputConfiguration(new AutofillSpec("name", new EditingState("Ann", -1, -1)), null);
        InputConfiguration plain = new InputConfiguration(null, null);
        InputConfiguration form = new InputConfiguration(new AutofillSpec("form", new EditingState("x", -1, -1)), new InputConfiguration[] {named, plain});
        plugin.m = new Rect();
        // For the form, the expected results are: the id 7 is kept, only the child with autofill
        // is stored, keyed by the hash code of its name, the form's own text "x" is taken,
        // plugin.i is set and plugin.m is cleared.
        l.applyAutofillStructure(7, form);
        assertEquals(7, plugin.e.id);
        assertEquals(1, plugin.g.size());
        assertSame(named, plugin.g.get("name".hashCode()));
        assertEquals("x", plugin.h.toString());
        assertTrue(plugin.i && plugin.m == null);
        // A configuration without autofill leaves plugin.g null rather than empty.
        l.applyAutofillStructure(9, plain);
        assertNull(plugin.g);
        // at density 2 the rectangle from (2, 3) to (12.3, 8) gives left/top truncated, right/bottom up
        l.updateTransform(10.3, 5, new double[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 2, 3, 0, 1});
        // The column-major matrix is the identity plus a translation of (2, 3), so the 10.3 by 5
        // box spans (2, 3) to (12.3, 8). Doubled, that is (4, 6) to (24.6, 16), and 24.6 rounds up
        // to 25.
        assertEquals(new Rect(4, 6, 25, 16), plugin.m);

        plugin.i = false;
        CountingImm.restarts = 0;
        // "hel" at 0–3 and then "hel" at 1–4 compare equal by text and restart nothing. "hex" and
        // then "hexa" change the composing text twice, giving two restarts.
        l.setEditingValue(new EditingState("hello", 0, 3));
        l.setEditingValue(new EditingState("xhel", 1, 4)); // same composing text elsewhere
        assertEquals(0, CountingImm.restarts);
        l.setEditingValue(new EditingState("hex", 0, 3));
        l.setEditingValue(new EditingState("hexa", 0, 4));
        assertEquals(2, CountingImm.restarts);
        // With plugin.i set, even a value without a composing region restarts input once, and the
        // call leaves plugin.i false.
        plugin.i = true;
        l.setEditingValue(new EditingState("a", -1, -1));
        assertEquals(3, CountingImm.restarts);
        assertFalse(plugin.i);
        // Digits, '#' and '*' count as dial characters; '/', ':', '+', letters and space do not.
        for (char c : "0129#*".toCharArray()) assertTrue(TaggedDelegate.isDialChar(c));
        for (char c : "/:+a ".toCharArray()) assertFalse(TaggedDelegate.isDialChar(c));
    }

    // TaggedDelegate.handleAccessibilityMessage
    @Test public void accessibilityMessagesActOnNodesAndReplyNull() {
        // Views send accessibility events only while accessibility is enabled. The overridden
        // parent then catches every event a child asks to send, logging its type and first text.
        shadowOf((AccessibilityManager) ctx.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
        FrameLayout parent = new FrameLayout(ctx) {
            @Override public boolean requestSendAccessibilityEvent(View child, AccessibilityEvent e) {
                log.add(e.getEventType() + (e.getText().isEmpty() ? "" : " " + e.getText().get(0)));
                return true;
            }
        };
        View root = new View(ctx);
        parent.addView(root);
        AccessibilityMessageChannel channel = new AccessibilityMessageChannel();
        TaggedDelegate d = new TaggedDelegate(0, channel);
        List<Object> replies = new ArrayList<>();
        MessageReply reply = r -> replies.add(String.valueOf(r));
        // Before a handler is set, the message still gets a reply and sends no event.
        d.handleAccessibilityMessage(message("tap", 3, null), reply);
        channel.handler = new io.flutter.view.a(new io.flutter.view.AccessibilityBridge(root));
        // Tap, focus and longPress each send one event and announce sends one carrying "Hi", while
        // "other" and "tooltip" send nothing.
        for (String type : new String[] {"tap", "focus", "longPress", "other", "announce", "tooltip"}) d.handleAccessibilityMessage(message(type, 3, "Hi"), reply);
        // A message without a nodeId sends nothing but is still answered.
        d.handleAccessibilityMessage(message("tap", null, null), reply);
        assertEquals(Arrays.asList("1", "8", "2", "16384 Hi"), log);
        // All eight messages, handled or not, receive a null reply.
        assertEquals(Collections.nCopies(8, "null"), replies);
    }

    /**
     * Builds a channel message with its type, a nodeId that may be null and a nested data map
     * whose message may be null; both maps are copied into HashMaps.
     */
    static HashMap<String, Object> message(String type, Integer node, String text) {
        HashMap<String, Object> m = new HashMap<>(MapUtils.mapOf(new KeyValue("type", type), new KeyValue("nodeId", node)));
        m.put("data", new HashMap<>(Collections.singletonMap("message", text)));
        return m;
    }

    // DispatchingConsumer, PlatformApiHelper, EdgeEffectCompat
    @Test public void layoutInfoCornersTransactionAndEdgeEffect() {
        // One display feature: a 100-wide strip from y 10 to 12.
        LayoutInfo info = new LayoutInfo(Collections.singletonList(new Rect(0, 10, 100, 12)));
        LayoutHost host = new LayoutHost();
        LayoutTracker tracker = new LayoutTracker();
        // Mode 0 copies the display features into LayoutHost; mode 9 hands the whole LayoutInfo to
        // the tracker unchanged.
        new DispatchingConsumer(0, host).accept(info);
        new DispatchingConsumer(9, tracker).accept(info);
        assertEquals(info.displayFeatures, host.displayFeatures);
        assertSame(info, tracker.current);

        // Only the top-left corner is set, so the bottom-right lookup has to return null.
        WindowInsets insets = new WindowInsets.Builder()
                .setRoundedCorner(RoundedCorner.POSITION_TOP_LEFT, new RoundedCorner(RoundedCorner.POSITION_TOP_LEFT, 24, 24, 24)).build();
        assertEquals(24, PlatformApiHelper.getTopLeftCorner(insets).getRadius());
        assertNull(PlatformApiHelper.getBottomRightCorner(insets));
        SurfaceControl.Transaction t = new SurfaceControl.Transaction();
        // The surface logs whatever transaction it receives, and the assertion requires the same
        // instance to arrive.
        PlatformApiHelper.applyTransactionOnDraw(new AttachedSurfaceControl() {
            public SurfaceControl.Transaction buildReparentTransaction(SurfaceControl c) { return null; }
            public boolean applyTransactionOnDraw(SurfaceControl.Transaction tr) { return log.add(tr); }
        }, t);
        assertEquals(Collections.singletonList(t), log);

        EdgeEffect old = new EdgeEffect(ctx) { // a platform without the distance calls
            @Override public float onPullDistance(float d, float x) { throw new NoSuchMethodError(); }
            @Override public void onPull(float d, float x) { log.add(d); }
        };
        // When onPullDistance is missing, the compat call falls back to onPull with the same
        // arguments and reports 0; the value is at index 1 because index 0 holds the transaction.
        assertEquals(0f, EdgeEffectCompat.onPullDistance(old, 0.3f, 0.5f), 0f);
        assertEquals(0.3f, log.get(1));
    }

    // MiscUtils.pickBestFont
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test public void pickBestFontTakesClosestStyleAndEarlierOnTie() throws Exception {
        // Fonts in order: 500 upright, 700 italic, 300 upright, 300 italic; a slant of 1 means
        // italic in FontStyle.
        FontFamily family = new FontFamily.Builder(font(500, 0)).addFont(font(700, 1)).addFont(font(300, 0)).addFont(font(300, 1)).build();
        // Argument 3 lands on the 700 italic font and argument 2 on the 300 italic one.
        assertEquals(new FontStyle(700, 1), MiscUtils.pickBestFont(family, 3).getStyle());
        assertEquals(new FontStyle(300, 1), MiscUtils.pickBestFont(family, 2).getStyle());
        // ties (400 upright: 500 and 300 upright; 700 upright: 500 upright and 700 italic) keep the earlier
        assertEquals(new FontStyle(500, 0), MiscUtils.pickBestFont(family, 0).getStyle());
        assertEquals(new FontStyle(500, 0), MiscUtils.pickBestFont(family, 1).getStyle());
    }

    /**
     * Every font comes from the same file and differs only in its declared weight and slant, so
     * selection depends on style alone.
     */
    static Font font(int weight, int slant) throws Exception {
        // a font file from the platform jar
        byte[] b = UiPiecesTest.class.getResourceAsStream("/fonts/AndroidClock.ttf").readAllBytes();
        // Font.Builder needs a direct buffer; flip resets the position so the font data is read
        // from the start.
        return new Font.Builder(java.nio.ByteBuffer.allocateDirect(b.length).put(b).flip()).setWeight(weight).setSlant(slant).build();
    }

    // RowMapEnumerator
    @Test public void rowMapsGiveTagsByName() {
        // Mode 0 enumerates four maps, one per TagTables.TAG_GROUPS row, each keyed by tag name.
        RowMapEnumerator rows = new RowMapEnumerator(0);
        List<Map> maps = new ArrayList<>();
        while (rows.hasMoreElements()) maps.add((Map) rows.nextElement());
        assertEquals(4, maps.size());
        for (int i = 0; i < 4; i++) {
            // Equal sizes show that no two tags in a group share a name, since a duplicate would
            // overwrite an entry.
            assertEquals(TagTables.TAG_GROUPS[i].length, maps.get(i).size());
            for (TagInfo tag : TagTables.TAG_GROUPS[i]) assertSame(tag, maps.get(i).get(tag.name));
        }
        // Mode 1 yields four empty maps and then reports no more elements.
        RowMapEnumerator other = new RowMapEnumerator(1);
        for (int i = 0; i < 4; i++) assertTrue(((Map) other.nextElement()).isEmpty());
        assertFalse(other.hasMoreElements());
    }
}
