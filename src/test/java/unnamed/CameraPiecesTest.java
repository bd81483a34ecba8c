/*
 * Checks a set of camera pieces under Robolectric, one group per test. The groups are lease
 * counting and delayed close of an ActiveCamera, session creation from named surfaces,
 * value-holder equality, feature-group conflicts and resolution, retry rules with latest-value
 * dispatch, event relays and the numbered DispatchingConsumer kinds, and camera2 builders, clocks
 * and quirk lookup. Work that the code under test schedules is collected in an ArrayDeque instead
 * of running at once. Each test then decides when the deferred steps happen by draining that queue
 * with runAll. Static state such as the sources queue and the quirk registry is cleared around its
 * use, so one test cannot leak into another.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraExtensionSession;
import android.hardware.camera2.params.ExtensionSessionConfiguration;
import android.hardware.camera2.params.InputConfiguration;
import android.hardware.camera2.params.MultiResolutionStreamInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.camera.camera2.compat.quirk.CloseCameraDeviceOnCameraGraphCloseQuirk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CameraPiecesTest {
    /**
     * Polls in FIFO order until the queue is empty, so tasks added while another task runs are
     * also executed before this returns.
     */
    private static void runAll(ArrayDeque<Runnable> queue) {
        while (!queue.isEmpty()) queue.poll().run();
    }

    // ActiveCamera
    @Test
    public void activeCameraLeasesSessionsAndClose() {
        ArrayDeque<Runnable> queue = new ArrayDeque<>();
        // TaskScope hands every launched job to queue::add, so nothing the camera schedules runs
        // until runAll is called.
        TaskScope scope = new TaskScope(queue::add);
        List<ActiveCamera> closed = new ArrayList<>();
        // The DispatchContext runs its work inline on the calling thread.
        CameraContext context = new CameraContext("0", new DispatchContext(Runnable::run));
        // The close callback records each camera it closes, which lets the test see whether and
        // when a delayed close fired.
        ActiveCamera camera = new ActiveCamera(context, new HashSet(), scope, closed::add);
        // Releasing the only lease drops the count to zero, and that schedules a close as a
        // DelayedJob instead of closing at once.
        camera.acquireLease().release();
        DelayedJob pendingClose = (DelayedJob) camera.leaseCounter.closeJob;
        assertNotNull(pendingClose);
        // Taking a new lease before the queue runs cancels the pending close, so draining the
        // queue afterwards leaves the camera open.
        Lease lease = camera.acquireLease();
        assertNull(camera.leaseCounter.closeJob);
        runAll(queue);
        assertTrue(closed.isEmpty());

        ManagedSession first = new ManagedSession(scope);
        // Setting a session starts it through the scope and hands it the lease, which the session
        // then holds.
        camera.setSession(first, lease);
        runAll(queue);
        assertTrue(first.running);
        assertSame(lease, first.lease);
        ManagedSession alreadyClosed = new ManagedSession(scope);
        alreadyClosed.closed = true;
        Lease second = camera.acquireLease();
        // A session that is already closed is not started: setSession closes the previous session,
        // launches no job for the new one and releases both leases. The count falls from 2 to 0,
        // which queues a close that runAll performs exactly once.
        camera.setSession(alreadyClosed, second);
        assertTrue(first.closed);
        assertNull(alreadyClosed.job);
        assertEquals(0, camera.leaseCounter.leaseCount);
        runAll(queue);
        assertEquals(Collections.singletonList(camera), closed);

        // After close, acquireLease answers null, the shared CameraContext is closed, and toString
        // ends with the hash code in base 16.
        camera.close();
        assertNull(camera.acquireLease());
        assertTrue(context.closed);
        assertEquals("ActiveCamera(cameraId=0)@" + Integer.toString(camera.hashCode(), 16), camera.toString());
    }

    // ConstrainedSessionFactory
    @Test
    public void createSessionMapsSurfacesOrReportsFailure() {
        Surface a = new Surface(new SurfaceTexture(1));
        Surface b = new Surface(new SurfaceTexture(2));
        Map surfaces = new LinkedHashMap();
        surfaces.put("s1", a);
        surfaces.put("s2", b);
        // The mapper turns surface a into out1 and any other surface into out2, so each output can
        // be checked against its key.
        ConstrainedSessionFactory factory = new ConstrainedSessionFactory(s -> s == a ? "out1" : "out2", new CameraConfig());
        List<Object> given = new ArrayList<>();
        SessionStateCallback callback = new SessionStateCallback();
        // The creator lambda records the surfaces it receives and returns the result of addAll,
        // true here, which the factory treats as success.
        CreatedSession created = (CreatedSession) factory.createSession((list, cb) -> given.addAll(list), surfaces, callback);
        // Surfaces reach the creator in the map's insertion order, and the outputs map keeps the
        // same keys in that order.
        assertEquals(Arrays.asList(a, b), given);
        assertEquals(Arrays.asList("out1", "out2"), new ArrayList(created.outputs.values()));
        assertEquals(Arrays.asList("s1", "s2"), new ArrayList(created.outputs.keySet()));
        assertTrue(created.deferredOutputs.isEmpty());
        assertFalse(callback.failed);

        // When the creator returns false, the factory answers the shared NO_SESSION marker and
        // reports the failure to the state callback.
        assertSame(OperationStore.NO_SESSION, factory.createSession((list, cb) -> false, surfaces, callback));
        assertTrue(callback.failed);
    }

    // value holders
    @Test
    public void valueHoldersEqualHashAndPrint() {
        SessionExecutor executor = new SessionExecutor(Runnable::run);
        SessionStateCallback state = new SessionStateCallback();
        ExtensionStateCallback extension = new ExtensionStateCallback();
        ExtensionSessionConfigData one = new ExtensionSessionConfigData(new ArrayList(Arrays.asList("o")), executor, state, 1, new HashMap(), 3, extension, null);
        ExtensionSessionConfigData same = new ExtensionSessionConfigData(new ArrayList(Arrays.asList("o")), executor, state, 1, new HashMap(), 3, extension, null);
        // Equality covers every field. A second executor built the same way makes the values
        // unequal, and so does extension 4 instead of 3.
        assertEquals(one, same);
        assertEquals(one.hashCode(), same.hashCode());
        assertNotEquals(one, new ExtensionSessionConfigData(new ArrayList(Arrays.asList("o")), new SessionExecutor(Runnable::run), state, 1, new HashMap(), 3, extension, null));
        assertNotEquals(one, new ExtensionSessionConfigData(new ArrayList(Arrays.asList("o")), executor, state, 1, new HashMap(), 4, extension, null));
        // toString begins with sessionType=2 although no constructor argument supplies that value.
        assertTrue(one.toString().startsWith("ExtensionSessionConfigData(sessionType=2, outputConfigurations=[o]"));

        Map specs = Collections.singletonMap("p", "1080p");
        StreamSpecQueryResult result = new StreamSpecQueryResult(specs, 30);
        // The spec map is compared by content, so a HashMap copy of the singleton map is equal,
        // while a frame rate of 60 instead of 30 is not.
        assertEquals(result, new StreamSpecQueryResult(new HashMap(specs), 30));
        assertEquals(result.hashCode(), new StreamSpecQueryResult(new HashMap(specs), 30).hashCode());
        assertNotEquals(result, new StreamSpecQueryResult(specs, 60));
        assertEquals("StreamSpecQueryResult(streamSpecs={p=1080p}, maxSupportedFrameRate=30)", result.toString());

        DeviceInfo info = new DeviceInfo("acme", "x1");
        assertEquals(info, new DeviceInfo("acme", "x1"));
        // The hash is the manufacturer's string hash times 31 plus the model's string hash.
        assertEquals("acme".hashCode() * 31 + "x1".hashCode(), info.hashCode());
        assertNotEquals(info, new DeviceInfo("acme", "x2"));
        assertEquals("DeviceInfo(manufacturer=acme, model=x1)", info.toString());
    }

    // feature groups
    @Test
    public void featureGroupsConflictsResolutionAndUseCaseType() {
        CameraFeature hdr = new CameraFeature("hdr", FeatureType.DYNAMIC_RANGE);
        // A DYNAMIC_RANGE feature conflicts only when neither PREVIEW nor VIDEO_CAPTURE is bound,
        // and then requiredUseCases names both choices.
        assertNull(TaggedDelegate.buildConflictError(hdr, Arrays.asList(new PreviewUseCase())));
        assertNull(TaggedDelegate.buildConflictError(hdr, Arrays.asList(new CameraUseCase(UseCaseKind.VIDEO_CAPTURE))));
        assertEquals("PREVIEW or VIDEO_CAPTURE", TaggedDelegate.buildConflictError(hdr, Arrays.asList(new ImageCaptureUseCase())).requiredUseCases);
        assertNull(TaggedDelegate.buildConflictError(new CameraFeature("fps", FeatureType.FRAME_RATE), Arrays.asList(new ImageAnalysisUseCase())));
        // An empty use-case list still yields an error for IMAGE_FORMAT, naming IMAGE_CAPTURE.
        // STABILIZATION with only a preview names VIDEO_CAPTURE.
        assertEquals("IMAGE_CAPTURE", TaggedDelegate.buildConflictError(new CameraFeature("jpegr", FeatureType.IMAGE_FORMAT), new ArrayList()).requiredUseCases);
        assertEquals("VIDEO_CAPTURE", TaggedDelegate.buildConflictError(new CameraFeature("stab", FeatureType.STABILIZATION), Arrays.asList(new PreviewUseCase())).requiredUseCases);

        CameraFeature fps = new CameraFeature("fps", FeatureType.FRAME_RATE);
        CameraFeature stab = new CameraFeature("stab", FeatureType.STABILIZATION);
        CameraFeature jpegr = new CameraFeature("jpegr", FeatureType.IMAGE_FORMAT);
        CameraFeature hlg = new CameraFeature("hlg", FeatureType.DYNAMIC_RANGE);
        CameraFeature missing = new CameraFeature("missing", FeatureType.FRAME_RATE);
        // isSupported rejects only the feature named missing, and isGroupSupported rejects any
        // group holding both fps and stab, so each candidate's outcome can be traced.
        CameraInfoSource info = new CameraInfoSource() {
            public boolean isSupported(CameraFeature feature) { return feature != missing; }
            public boolean isGroupSupported(Set features, List useCases) { return !(features.contains(fps) && features.contains(stab)); }
        };
        FeatureRequest request = new FeatureRequest(Collections.singleton(hdr), Arrays.asList(new PreviewUseCase()));
        // Trace with hdr already required: missing fails isSupported, hlg is left out although
        // both checks above would accept it, and fps is added. Next, stab is dropped because the
        // group would hold fps and stab together, and jpegr is added, giving hdr, fps, jpegr in
        // that order.
        ResolveResult resolved = new TaggedDelegate(0, info).resolveFeatureGroup(request, new ArrayList(Arrays.asList(missing, hlg, fps, stab, jpegr)), 0, new ArrayList());
        assertEquals(Arrays.asList(hdr, fps, jpegr), new ArrayList(((Resolved) resolved).featureSet.features));

        assertEquals(UseCaseKind.PREVIEW, MiscUtils.useCaseType(new PreviewUseCase()));
        assertEquals(UseCaseKind.IMAGE_CAPTURE, MiscUtils.useCaseType(new ImageCaptureUseCase()));
        assertEquals(UseCaseKind.IMAGE_ANALYSIS, MiscUtils.useCaseType(new AnalysisUseCase()));
        assertEquals(UseCaseKind.VIDEO_CAPTURE, MiscUtils.useCaseType(new CameraUseCase(UseCaseKind.VIDEO_CAPTURE)));
        assertEquals(UseCaseKind.STREAM_SHARING, MiscUtils.useCaseType(new SharingUseCase()));
        // A plain CameraUseCase reports the kind it was built with, and UNDEFINED when it was
        // built with null.
        assertEquals(UseCaseKind.UNDEFINED, MiscUtils.useCaseType(new CameraUseCase(null)));
    }

    // RetryPolicy and LatestValueDispatcher
    @Test
    public void retryRuleAndLatestValueDispatch() {
        // The constructor refuses this combination of arguments with IllegalStateException. The
        // shared COMPLETE_WITHOUT_FAILURE policy completes without retrying, and RETRY_AFTER_DELAY
        // waits 500 ms.
        assertThrows(IllegalStateException.class, () -> new RetryPolicy(true, 0L, true));
        assertTrue(RetryPolicy.COMPLETE_WITHOUT_FAILURE.completeWithoutFailure && !RetryPolicy.COMPLETE_WITHOUT_FAILURE.shouldRetry);
        assertEquals(500L, RetryPolicy.RETRY_AFTER_DELAY.retryDelayMillis);

        ArrayDeque<Runnable> queue = new ArrayDeque<>();
        AtomicReference source = new AtomicReference("a");
        List<Object> values = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        // Updates are posted through queue::add, so delivery happens only when the test drains the
        // queue, and the observer keeps values and errors apart.
        LatestValueDispatcher dispatcher = new LatestValueDispatcher(source, queue::add, new ValueObserver() {
            public void onValue(Object value) { values.add(value); }
            public void onError(Throwable error) { errors.add(error); }
        });
        // The first schedule posts one task, and a newer version scheduled before that task runs
        // posts nothing more. The task reads the source when it runs, so it delivers b, not a.
        dispatcher.scheduleUpdate(1);
        source.set("b");
        dispatcher.scheduleUpdate(2);
        assertEquals(1, queue.size());
        runAll(queue);
        // Scheduling version 2 again after it was handled posts nothing. Version 3 does post a
        // task, but the source still holds b, so no second b is delivered.
        dispatcher.scheduleUpdate(2);
        assertTrue(queue.isEmpty());
        dispatcher.scheduleUpdate(3);
        runAll(queue);
        assertEquals(Arrays.asList("b"), values);
        Throwable failure = new RuntimeException("x");
        // A source holding an ErrorValue is delivered through onError with the wrapped Throwable,
        // not through onValue.
        source.set(new ErrorValue(failure));
        dispatcher.scheduleUpdate(4);
        runAll(queue);
        assertEquals(Arrays.asList(failure), errors);
    }

    // SessionEventForwarder and DispatchingConsumer kinds 1 to 4
    @Test
    public void relaysAndConsumerKinds() {
        List<Object> got = new ArrayList<>();
        // The relay posts to the main looper's Handler, so neither the forwarded session event nor
        // the kind 1 relay event arrives before the looper is idled; they then arrive in posting
        // order.
        EventRelay relay = new EventRelay(new Handler(Looper.getMainLooper()), got::add);
        SessionEvent event = new SessionEvent("opened");
        new SessionEventForwarder(relay).onEvent(event);
        RelayEvent relayEvent = new RelayEvent("r");
        new DispatchingConsumer(1, new RelayHolder(relay)).accept(relayEvent);
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(event, relayEvent), got);

        CaptureScreen screen = new CaptureScreen();
        // Kind 2 stores the accepted Uri on the CaptureScreen.
        new DispatchingConsumer(2, screen).accept(Uri.parse("content://x/1"));
        assertEquals(Uri.parse("content://x/1"), screen.capturedUri);

        List<Integer> rotations = new ArrayList<>();
        Map sources = new LinkedHashMap();
        sources.put(new SourceKey(30, true), new SourceTarget(rotations::add));
        sources.put(new SourceKey(0, false), new SourceTarget(rotations::add));
        // The queue is static, so it is cleared first to keep updates from earlier tests out of
        // this run.
        SourcesTableEntry.queue.clear();
        // Kind 3 queues one update per source in the map's insertion order. Running them gives 300
        // to the entry keyed (30, true) and the plain 90 to the entry keyed (0, false).
        new DispatchingConsumer(3, sources).accept(new MicrophoneStats(90));
        for (Object update; (update = SourcesTableEntry.queue.poll()) != null; ) ((Runnable) update).run();
        assertEquals(Arrays.asList(300, 90), rotations);

        EncoderSession session = new EncoderSession();
        session.pendingSurface = new Object();
        session.releaseResult = "released";
        // Kind 4, given a result carrying null, drops the pending surface, completes
        // releaseCompleter with releaseResult and closes the session.
        new DispatchingConsumer(4, session).accept(new SurfaceRequestResult(null));
        assertNull(session.pendingSurface);
        assertEquals("released", session.releaseCompleter.getNow(null));
        assertTrue(session.closed);
    }

    // camera2 calls, clocks, quirk kinds
    @Test
    public void platformCallsClocksAndQuirks() {
        // The helpers build real camera2 parameter objects, so the getters read back the physical
        // id, format, width, multi-resolution flag, extension number and the very executor passed
        // in.
        MultiResolutionStreamInfo info = PlatformApiHelper.newMultiResolutionStreamInfo(640, 480, "2");
        assertEquals("2", info.getPhysicalCameraId());
        InputConfiguration input = PlatformApiHelper.newInputConfiguration(ImageFormat.PRIVATE, new ArrayList(Arrays.asList(info)));
        assertEquals(ImageFormat.PRIVATE, input.getFormat());
        assertEquals(640, input.getWidth());
        assertTrue(input.isMultiResolution());
        SessionExecutor executor = new SessionExecutor(Runnable::run);
        ExtensionSessionConfiguration extension = PlatformApiHelper.newExtensionSessionConfiguration(3, new ArrayList(), executor, new CameraExtensionSession.StateCallback() {
            public void onConfigured(CameraExtensionSession session) { }
            public void onConfigureFailed(CameraExtensionSession session) { }
        });
        assertEquals(3, extension.getExtension());
        assertSame(executor, extension.getExecutor());

        MiscUtils clocks = new MiscUtils();
        // elapsedMicros follows the Robolectric clock, so idling 5 ms advances it by exactly 5000
        // microseconds. monotonicMicros is only checked never to go backwards.
        long elapsed = clocks.elapsedMicros();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        assertEquals(5000L, clocks.elapsedMicros() - elapsed);
        long mono = clocks.monotonicMicros();
        assertTrue(clocks.monotonicMicros() >= mono);

        CloseCameraDeviceOnCameraGraphCloseQuirk quirk = new CloseCameraDeviceOnCameraGraphCloseQuirk();
        // The registry is shared static state, and the finally block empties it. Kind 15 finds the
        // registered quirk, and kind 23 finds nothing.
        QuirkRegistry.quirks().add(quirk);
        try {
            assertSame(quirk, new TaggedDelegate(15).target);
            assertNull(new TaggedDelegate(23).target);
        } finally {
            QuirkRegistry.quirks().clear();
        }
    }
}
