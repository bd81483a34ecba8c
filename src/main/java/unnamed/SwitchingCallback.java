/*
 * Provides one implementation for several callback interfaces, holding two untyped objects that
 * each method casts to the types it expects. The camera-side methods set the renderer input
 * format, start a GPU snapshot and return its future, forward events to a sink, abort a capture
 * with an error, and attach completers. handle routes named channel calls about updates to an
 * UpdateManager and replies through the CallResult. A primary or secondary of the wrong type fails
 * with ClassCastException.
 */
package unnamed;

import io.evromex.wallet5.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class SwitchingCallback implements TransformListener, AsyncTransform, CallHandler, EventSink, CompleterResolver {

    /**
     * type selects the branch only in forwardEvent and attachCompleter. The other methods ignore
     * it and rely solely on the casts of primary and secondary.
     */
    public final int type;
    public final Object primary;
    public final Object secondary;


    public SwitchingCallback(Object primary, int type, Object secondary){
        this.type = type;

        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public void applyOutputFormat(TransformInfo imageTransform) {
        SurfaceProcessor gpu = (SurfaceProcessor) primary;

        InputFormat outputFormat;
        // YUV is chosen only when both the camera info and the transform report YUV support. For
        // example, a YUV-capable camera with yuvCapable false gives DEFAULT.
        if (((SurfaceRequestInfo) secondary).cameraInfo.supportsYuv() && imageTransform.yuvCapable) {
            outputFormat = InputFormat.YUV;
        } else {
            outputFormat = InputFormat.DEFAULT;
        }
        GlRenderer renderer = gpu.renderer;
        // Verifies that the renderer is initialized and that the call runs on its GL thread before
        // its state is touched.
        GlChecks.checkInitialized(renderer.initialized, true);
        GlChecks.checkGlThread(renderer.glThread);
        // The program is reapplied only when the format actually changes, so repeated calls with
        // the same format leave the renderer alone.
        if (renderer.inputFormat != outputFormat) {
            renderer.inputFormat = outputFormat;
            renderer.applyProgram(renderer.currentProgram);
        }
    }

    @Override
    public ListenableValue apply(Object ignored) {
        var stage = (CaptureStage) primary;
        ArrayList captureConfigs = (ArrayList) secondary;

        var controller = (CaptureController) stage.controller;
        // Options come from the first capture config only, so an empty list throws
        // IndexOutOfBoundsException. A missing JPEG quality defaults to 100 and a missing rotation
        // to 0.
        Integer jpegQualityValue = (Integer) ((CaptureConfig) captureConfigs.get(0)).options
                .retrieveOption(CaptureConfig.OPTION_JPEG_QUALITY, 100);
        Objects.requireNonNull(jpegQualityValue);
        int jpegQuality = jpegQualityValue;
        Integer rotationDegreesValue = (Integer) ((CaptureConfig) captureConfigs.get(0)).options
                .retrieveOption(CaptureConfig.OPTION_ROTATION_DEGREES, 0);
        Objects.requireNonNull(rotationDegreesValue);
        int rotationDegrees = rotationDegreesValue;
        // A null processing node means the pipeline has not been set up, which the error message
        // below reports.
        CompositeCallback node = ((CaptureSession) controller.session).processingNode;
        if (node == null) {
            // Report a failed result instead of throwing.
            return new ImmediateFuture(1, new Exception("Failed to take picture: pipeline is not ready."));
        }
        SurfaceProcessor gpu = (SurfaceProcessor) node.target;
        // The completer and its future are linked to each other before submission, so the snapshot
        // task can settle the future through the completer.
        FutureCompleter completer = new FutureCompleter();
        completer.cancellationFuture = new ResultFuture();
        CompleterFuture future = new CompleterFuture(completer);
        completer.future = future;
        // Default tag until the snapshot request is submitted.
        completer.tag = SnapshotResolver.class;

        try {
            SnapshotRequest request =
                    new SnapshotRequest(jpegQuality, rotationDegrees, completer);
            // The request and the FailureHandler hold the same completer, so success and reported
            // failure both reach one future.
            gpu.runSafely(new TaskRunnable(gpu, 14, request), new FailureHandler(10, completer));
            completer.tag = "DefaultSurfaceProcessor#snapshot";
        } catch (Exception e) {
            // If building the request or calling runSafely throws, the future fails with that
            // exception and is still returned below.
            future.setException(e);
        }
        // Callers receive the future wrapped by FutureSupport.nonCancelling rather than the raw
        // CompleterFuture.
        return FutureSupport.nonCancelling(future);
    }

    @Override
    public void forwardEvent(SinkEvent eventEmitter) {
        // The eventEmitter argument is not passed on. The sink receives primary instead, cast to
        // Invocation for type 5 and to StreamEvent otherwise.
        switch (type){
            case 5: {
                var invocation = (Invocation) primary;
                var sink = (EventSink) secondary;

                sink.forwardEvent(invocation);
                break;
            }
            default:{
                var event = (StreamEvent) primary;
                var sink = (EventSink) secondary;

                sink.forwardEvent(event);
                break;
            }
        }
    }

    public void abortWith(CaptureError error) {
        var flag = (StateFlag) primary;
        var controller = (CaptureController) secondary;

        // The flag is cleared before the error is handed on, so handleError already sees no
        // operation in progress.
        flag.inProgress = false;
        controller.handleError(error);
    }

    @Override
    public Object attachCompleter(FutureCompleter completer) {
        switch (type){
            case 0: {
                ObservableSource source = (DeferredSource) primary;
                var val = (String) secondary;

                // Type 0 registers a StatusListener carrying the completer on the source and
                // returns the secondary string unchanged as the label.
                source.addObserver(new StatusListener(completer, 1, source));
                return val;
            }
            case 6: {
                var recorder = (RecordingController) primary;
                var settings = (EncoderSettings) secondary;

                // Type 6 submits the audio setup task to the audio runner's executor. It then adds
                // a callback on audioSourceFuture, run on the sequential executor, that carries
                // the completer, the same onInitialized adapter and the settings.
                RunnableAdapter onInitialized = new RunnableAdapter(recorder, 3, completer);
                TaskRunner runner = recorder.audioRunner;
                SerialExecutor executor = recorder.sequentialExecutor;
                Invocation task = new Invocation(recorder, onInitialized, 17, false);
                runner.executor.execute(new ExecutorTask(runner, executor, task, 1));
                recorder.audioSourceFuture.addCallback(new CompositeCallback(recorder, completer, onInitialized, settings), executor);
                return "audioEncodingFuture";
            }
            default: {
                var request = (SurfaceRequestInfo) primary;
                var completerRef = (AtomicReference) secondary;

                // The default branch stores the completer in the shared AtomicReference for its
                // other holder. The label embeds the request's hash code, for example
                // SurfaceRequest-surface-recreation(12345).
                completerRef.set(completer);
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")";
            }
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "CheckResult", "rawtypes"})
    public void handle(ChannelCall call, CallResult result) {
        UpdateManager updates = (UpdateManager) primary;
        MainActivity activity = (MainActivity) secondary;

        Object arguments = call.arguments;
        // completion holds the activity and result and is used only by the check branch.
        var completion = new StatusListener(activity, 7, result);
        String method = call.method;
        switch (method) {
            case "status": {
                try {
                    // Arguments that are not a Map are treated as absent.
                    Map args = null;
                    if (arguments instanceof Map) {
                        args = (Map) arguments;
                    }
                    if (args != null) {
                        // The comparison result is not used.
                        MiscUtils.areEqual(args.get("returnedFromInstaller"), Boolean.TRUE);
                    }
                    result.success(updates.getCurrentStatus());
                } catch (Throwable e) {
                    // Any Throwable, including one from getCurrentStatus, produces a reply with
                    // phase unknown instead of an error.
                    result.success(Collections.singletonMap("phase", "unknown"));
                }
                break;
            }
            case "installed": {
                // There is no try block here, so an exception from getInstalledVersionCode
                // propagates out of handle.
                result.success(updates.getInstalledVersionCode());
                break;
            }
            case "about": {
                try {
                    result.success(updates.getAppVersionInfo());
                } catch (Throwable e) {
                    result.success(null);
                }
                break;
            }
            case "source": {
                try {
                    result.success(updates.getUpdateConfig());
                } catch (Throwable e) {
                    result.success(null);
                }
                break;
            }
            case "retry": {
                try {
                    // path and sha256 must be non-null and size and versionCode must be Numbers;
                    // for example, an Integer 1024 becomes 1024L. A missing or mistyped key, or
                    // non-Map arguments, ends in the fallback reply. The final startUpdate flag is
                    // true only here.
                    Map args = (Map) arguments;
                    String path = (String) Objects.requireNonNull(args.get("path"));
                    String sha256 = (String) Objects.requireNonNull(args.get("sha256"));
                    long size = ((Number) args.get("size")).longValue();
                    long versionCode = ((Number) args.get("versionCode")).longValue();
                    result.success(updates.startUpdate(path, sha256, size, versionCode, activity, true));
                } catch (Throwable e) {
                    result.success(MapUtils.mapOf(
                        new KeyValue("phase", "unknown"),
                        new KeyValue("message",
                            "Could not confirm whether the update restarted. Check the installed version.")
                    ));
                }
                break;
            }
            case "start": {
                try {
                    Map args = (Map) arguments;
                    String path = (String) Objects.requireNonNull(args.get("path"));
                    String sha256 = (String) Objects.requireNonNull(args.get("sha256"));
                    long size = ((Number) args.get("size")).longValue();
                    long versionCode = ((Number) args.get("versionCode")).longValue();
                    // Same parsing as retry, with the last argument false and a fallback message
                    // that says started.
                    result.success(updates.startUpdate(path, sha256, size, versionCode, activity, false));
                } catch (Throwable e) {
                    result.success(MapUtils.mapOf(
                        new KeyValue("phase", "unknown"),
                        new KeyValue("message",
                            "Could not confirm whether the update started. Check the installed version.")
                    ));
                }
                break;
            }
            case "install": {
                // Unlike start, null arguments fail outside the try, so the NullPointerException
                // leaves handle instead of producing the fallback map.
                Map args = (Map) Objects.requireNonNull(arguments);
                try {
                    String path = (String) Objects.requireNonNull(args.get("path"));
                    String sha256 = (String) Objects.requireNonNull(args.get("sha256"));
                    long size = ((Number) args.get("size")).longValue();
                    long versionCode = ((Number) args.get("versionCode")).longValue();
                    result.success(updates.startUpdate(path, sha256, size, versionCode, activity, false));
                } catch (Throwable e) {
                    result.success(Collections.singletonMap("phase", "unknown"));
                }
                break;
            }
            case "openConfirmation":
                try {
                    result.success(updates.launchConfirmation(activity));
                } catch (Throwable e) {
                    result.success(Collections.singletonMap("phase", "unknown"));
                }
                break;
            case "check":
                (new Thread(new BackgroundTask(completion, 6, updates))).start();
                break;
            case "cancel":
                try {
                    Map args = (Map) arguments;
                    // operationId is required. A missing key, null arguments or non-Map arguments
                    // end in the phase unknown reply.
                    String operationId = (String) Objects.requireNonNull(args.get("operationId"));
                    result.success(updates.cancelUpdate(operationId));
                } catch (Throwable e) {
                    result.success(Collections.singletonMap("phase", "unknown"));
                }
                break;
            default:
                // Method names not listed above are reported as not implemented.
                result.notImplemented();
        }
    }
}
