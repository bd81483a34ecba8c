/*
 * Exercises SwitchingCallback and CallbackDispatcher, whose behaviour is picked by the kind number
 * given with their target, against the target objects each test builds. Executors are
 * Runnable::run, so work they accept finishes before the call returns, and the tests can assert
 * straight after each step. Futures are read through FutureAdapter or through failure, which waits
 * one second and returns the cause of a failed result.
 */
package unnamed;

import static org.junit.Assert.*;

import android.util.Range;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraCallbacksTest {

    /**
     * Returns null on success and the cause on failure; a timeout or a cancellation propagates and
     * fails the test.
     */
    static Throwable failure(ListenableTask f) throws Exception {
        try {
            f.get(1, TimeUnit.SECONDS);
            return null;
        } catch (ExecutionException e) {
            return e.getCause();
        }
    }

    // SwitchingCallback

    @Test
    public void applySnapshotsFirstConfigAndFailsWhilePipelineNotReady() throws Exception {
        SurfaceProcessor gpu = new SurfaceProcessor(new GlRenderer(), Runnable::run);
        CaptureSession session = new CaptureSession();
        session.processingNode = new CompositeCallback(gpu, null, null, null);
        CaptureController controller = new CaptureController();
        controller.session = session;
        CaptureStage stage = new CaptureStage();
        stage.controller = controller;
        ArrayList configs = new ArrayList(Arrays.asList(
                new CaptureConfig(Map.of(CaptureConfig.OPTION_JPEG_QUALITY, 80)),
                new CaptureConfig(Map.of(CaptureConfig.OPTION_ROTATION_DEGREES, 90))));
        SwitchingCallback cb = new SwitchingCallback(stage, 0, configs);

        ListenableValue f = cb.apply(null);
        // The processor's executor is Runnable::run, so apply has already recorded this request.
        SnapshotRequest req = gpu.snapshotRequests.get(0);
        // Quality 80 comes from the first config, while rotation reads 0 rather than the second
        // config's 90.
        assertEquals(80, req.jpegQuality);
        assertEquals(0, req.rotationDegrees);
        assertEquals("DefaultSurfaceProcessor#snapshot", req.completer.tag);
        // The result waits on the snapshot's completer.
        assertFalse(f.isDone());
        req.completer.set("jpeg");
        assertEquals("jpeg", f.get());
        // Cancelling the returned view leaves the snapshot itself alone.
        ListenableValue g = cb.apply(null);
        g.cancel(true);
        assertFalse(gpu.snapshotRequests.get(1).completer.future.isCancelled());

        // A released processor fails the picture with IllegalStateException.
        gpu.released = true;
        assertTrue(failure(cb.apply(null)) instanceof IllegalStateException);
        // Without a processing node, the failure carries the not-ready message.
        session.processingNode = null;
        assertEquals("Failed to take picture: pipeline is not ready.", failure(cb.apply(null)).getMessage());
    }

    @Test
    public void applyOutputFormatReappliesOnlyOnChangeAndAbortWith() {
        GlRenderer r = new GlRenderer();
        SurfaceProcessor gpu = new SurfaceProcessor(r, Runnable::run);
        SwitchingCallback cb = new SwitchingCallback(gpu, 0, new SurfaceRequestInfo(() -> true));
        // Before the renderer is initialised, applying a format throws.
        assertThrows(IllegalStateException.class, () -> cb.applyOutputFormat(new TransformInfo(true)));
        r.initialized = true;
        // Marking this thread as the GL thread satisfies the renderer for calls made from the
        // test.
        r.glThread = Thread.currentThread();
        cb.applyOutputFormat(new TransformInfo(true));
        cb.applyOutputFormat(new TransformInfo(true));
        assertEquals(InputFormat.YUV, r.appliedFormat);
        // The same format twice applies the program once; a different format applies it again,
        // making 2.
        assertEquals(1, r.programsApplied);
        cb.applyOutputFormat(new TransformInfo(false));
        assertEquals(InputFormat.DEFAULT, r.appliedFormat);
        assertEquals(2, r.programsApplied);

        StateFlag flag = new StateFlag();
        flag.inProgress = true;
        CaptureController controller = new CaptureController();
        CaptureError error = new CaptureError("cancelled");
        // abortWith clears the in-progress flag and hands that very error object to the
        // controller.
        new SwitchingCallback(flag, 0, controller).abortWith(error);
        assertFalse(flag.inProgress);
        assertSame(error, controller.lastError);
    }

    @Test
    public void switchingAttachCompleterCases() throws Exception {
        DeferredSource source = new DeferredSource();
        // Kind 0 ties the future to the deferred source, so it completes with the source's value.
        ListenableTask f0 = FutureAdapter.getFuture(new SwitchingCallback(source, 0, "deferred"));
        assertFalse(f0.isDone());
        source.set("v");
        assertEquals("v", f0.get());

        RecordingController rec = new RecordingController(new TaskRunner(Runnable::run), new SerialExecutor(Runnable::run));
        EncoderSettings settings = new EncoderSettings();
        ListenableTask f6 = FutureAdapter.getFuture(new SwitchingCallback(rec, 6, settings));
        // Kind 6 marks the audio encoder ready at once but completes only when the audio source
        // does.
        assertTrue(rec.audioEncoderReady);
        assertFalse(f6.isDone());
        rec.audioSourceFuture.set("mic");
        f6.get(1, TimeUnit.SECONDS);
        // The settings passed in are stored as they are.
        assertSame(settings, rec.audioSettings);
        RecordingController bad = new RecordingController(new TaskRunner(Runnable::run), new SerialExecutor(Runnable::run));
        ListenableTask f6b = FutureAdapter.getFuture(new SwitchingCallback(bad, 6, settings));
        bad.audioSourceFuture.setException(new IllegalStateException("no mic"));
        // A failing audio source fails the future with the same message.
        assertEquals("no mic", failure(f6b).getMessage());

        AtomicReference ref = new AtomicReference();
        SurfaceRequestInfo info = new SurfaceRequestInfo(() -> false);
        FutureCompleter c = new FutureCompleter();
        // Kind 9 stores the completer in the reference and returns a tag built from the request
        // info's hash code.
        assertEquals("SurfaceRequest-surface-recreation(" + info.hashCode() + ")",
                new SwitchingCallback(info, 9, ref).attachCompleter(c));
        assertSame(c, ref.get());
    }

    // CallbackDispatcher

    @Test
    public void onImageAvailableHandsImageOrReportsCode2() {
        CaptureStage stage = new CaptureStage();
        PendingRequest req = new PendingRequest(7);
        stage.currentRequest = req;
        ImageHandle image = new ImageHandle() {};
        CallbackDispatcher d = new CallbackDispatcher(5, stage);
        // Kind 5 gives an acquired image to the stage's current request.
        d.onImageAvailable(() -> image);
        assertSame(image, req.image);
        d.onImageAvailable(() -> null);
        // A null image becomes an error with code 2 on that request.
        assertEquals(2, req.error.code);
        d.onImageAvailable(() -> { throw new IllegalStateException("closed"); });
        // An exception while acquiring is kept as the error's cause.
        assertEquals("closed", req.error.getCause().getMessage());
        stage.currentRequest = null;
        d.onImageAvailable(() -> null); // dropped

        ImageQueue queue = new ImageQueue();
        // Kind 0 on a queue appends the image and counts it.
        new CallbackDispatcher(0, queue).onImageAvailable(() -> image);
        assertEquals(1, queue.imageCount);
        assertEquals(List.of(image), queue.images);
    }

    @Test
    public void dispatcherFutures() throws Exception {
        JobHandle job = new JobHandle();
        ListenableTask f = FutureAdapter.getFuture(new CallbackDispatcher(0, job));
        assertFalse(f.isDone());
        // Completing the job normally completes the future.
        job.complete(null);
        assertTrue(f.isDone());
        JobHandle cancelled = new JobHandle();
        ListenableTask g = FutureAdapter.getFuture(new CallbackDispatcher(0, cancelled));
        // Completing with a CancellationException cancels the future rather than failing it.
        cancelled.complete(new java.util.concurrent.CancellationException());
        assertTrue(g.isCancelled());

        // Shutdown releases every camera; deinit completes once the last one is released.
        CameraRegistry registry = new CameraRegistry();
        CameraHandle cam1 = new CameraHandle(), cam2 = new CameraHandle();
        registry.cameras.put("0", cam1);
        registry.cameras.put("1", cam2);
        OrientationTracker tracker = new OrientationTracker(() -> {});
        tracker.currentRotation = 90;
        CameraRuntime.LazyValue lazy = new CameraRuntime.LazyValue(() -> tracker);
        // Creating the tracker first lets the test see shutdown reset its rotation from 90 to -1.
        lazy.getValue();
        boolean[] hook = {false};
        CameraRuntime runtime = new CameraRuntime(() -> hook[0] = true, lazy, registry, Runnable::run);
        // Kind 3 shuts the runtime down; with direct execution the future is already done.
        assertTrue(FutureAdapter.getFuture(new CallbackDispatcher(3, runtime)).isDone());
        assertTrue(hook[0] && cam1.released && cam2.released);
        assertEquals(-1, tracker.currentRotation);
        assertTrue(registry.cameras.isEmpty() && registry.releasingCameras.isEmpty());
        assertNull(registry.deinitFuture);
        // A second shutdown, with nothing left to release, also completes at once.
        assertTrue(FutureAdapter.getFuture(new CallbackDispatcher(3, runtime)).isDone());

        ValuePair fetch = new ValuePair((java.util.concurrent.Callable) () -> 42, "fetch");
        // Kind 1 runs the callable and completes with its result, 42.
        assertEquals(42, FutureAdapter.getFuture(new CallbackDispatcher(1, fetch)).get(1, TimeUnit.SECONDS));

        // Kind 7 maps an id through the lookup: 5 becomes id5.
        assertEquals("id5", new CallbackDispatcher(7, (IdentifierLookup) id -> "id" + id).transform(5L));
        assertNull(new CallbackDispatcher(0, (VoidFunction) x -> null).transform("x"));
        Function<Object, Object> fn = x -> new ImmediateFuture(0, x);
        // FunctionAdapter's function returns an immediate future, so apply yields the input
        // unchanged.
        assertEquals("in", new CallbackDispatcher(0, new FunctionAdapter(0, fn)).apply("in").get());
        Object[] resumed = new Object[1];
        new CallbackDispatcher(0, (SuspendedCall) v -> resumed[0] = v).onDone();
        // onDone resumes the suspended call with the shared unit value.
        assertSame(UnitValue.INSTANCE, resumed[0]);
    }

    @Test
    public void onReplyAndOnPigeonMessage() {
        List<CallOutcome> got = new ArrayList<>();
        OutcomeCallback cb = got::add;
        // Kinds 17, 18 and the unknown 99 all read replies the same way; three replies each make
        // nine outcomes.
        for (int kind : new int[]{17, 18, 99}) {
            CallbackDispatcher d = new CallbackDispatcher(kind, cb);
            // A three-element reply becomes a failure whose code is its first element.
            d.onReply(Arrays.asList("bad", "message", "details"));
            // A list holding one null is a success carrying the unit value.
            d.onReply(Arrays.asList((Object) null));
            // A null reply is a failure with the channel-error code, as outcome 8, kind 99's last,
            // shows.
            d.onReply(null);
        }
        assertEquals(9, got.size());
        assertEquals("bad", ((ChannelError) ((ResultFailure) got.get(0).value).exception).code);
        assertSame(UnitValue.INSTANCE, got.get(1).value);
        assertEquals("channel-error", ((ChannelError) ((ResultFailure) got.get(8).value).exception).code);

        PigeonProxyApi api = new PigeonProxyApi();
        List<Object> replies = new ArrayList<>();
        CallbackDispatcher add = new CallbackDispatcher(16, api);
        add.onPigeonMessage(List.of(3L), replies::add);
        // Adding the same id twice is refused with an error reply naming IllegalArgumentException.
        add.onPigeonMessage(List.of(3L), replies::add);
        assertEquals(Arrays.asList((Object) null), replies.get(0));
        assertEquals("IllegalArgumentException", ((List) replies.get(1)).get(0));
        assertTrue(api.registrar.instanceManager.instances.get(3L) instanceof ProxyInstance);

        CallbackDispatcher range = new CallbackDispatcher(0, api);
        // Kind 0 builds a Range from the lower and upper bounds and stores it under the first id.
        range.onPigeonMessage(List.of(4L, 1L, 5L), replies::add);
        // A lower bound of 9 above an upper bound of 2 is refused. This is reply 3, after the two
        // add replies and the good range.
        range.onPigeonMessage(List.of(5L, 9L, 2L), replies::add);
        assertEquals(new Range<>(1, 5), api.registrar.instanceManager.instances.get(4L));
        assertEquals("IllegalArgumentException", ((List) replies.get(3)).get(0));
    }
}
