/*
 * Routes callbacks from several sources through one object: the int kind fixed at construction
 * picks the branch each interface method runs, and target is cast to whatever that branch needs.
 * The branches cover camera shutdown and registry deinit wired to future completers,
 * image-available handling for a capture stage or a counting image queue, a method-channel handler
 * that maps named calls onto device-key wrapping, unlocking and keystore deletion, and replies
 * from message channels turned into success or failure outcomes. If a dispatcher is registered
 * under an interface whose switch does not list its kind, that method's default branch runs. The
 * kind must therefore match both the target type and the interface it is registered under.
 */
package unnamed;

import android.os.SystemClock;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;
import android.util.Log;
import android.util.Range;

import java.util.List;
import java.util.Map;

import javax.crypto.AEADBadTagException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared callback object; {@code kind} selects which behaviour each interface method runs
 * against {@code target}.
 */
public final class CallbackDispatcher implements FutureResolver, CompletionCallback, ImageAvailableListener, MethodCallListener, ReplyCallback, AsyncTransform, ValueTransform, MessageListener {
    /**
     * The values tested differ per method: attachCompleter checks 0, 2 and 3, onImageAvailable
     * checks 5, transform checks 7, onReply checks 4, 11, 17 to 25, 27 and 28, and onPigeonMessage
     * checks 16. Any other value falls to that method's default branch. The remaining methods
     * ignore kind.
     */
    public final int kind;
    /**
     * Each branch casts this to its own type with no check. A target that does not match the kind
     * fails with ClassCastException at the cast.
     */
    public final Object target;

    /**
     * Stores both values as given, with no range check on kind and no null check on target.
     */
    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns only a descriptive label. The real work is arranging for the completer to be
     * completed later, either by storing it or by handing it to a listener or task. No branch
     * completes it directly here.
     */
    @Override // FutureResolver
    public Object attachCompleter(FutureCompleter completer) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0: {
                JobHandle job = (JobHandle) obj;
                // The completer is wrapped in a FunctionAdapter of kind 1 and runs when the job
                // completes. This method only registers it.
                job.invokeOnCompletion(new FunctionAdapter(1, completer));
                return "Job.asListenableFuture";
            }
            case 2: {
                CameraRegistry registry = (CameraRegistry) obj;
                // Taking registry.lock orders this write with the shutdown branch below, which
                // reads and sets deinitFuture under the same lock.
                synchronized (registry.lock) {
                    registry.deinitCompleter = completer;
                }
                return "CameraRepository-deinit";
            }
            case 3: {
                CameraRuntime runtime = (CameraRuntime) obj;
                // The shutdown hook runs first, before the orientation tracker is stopped or any
                // camera is released.
                runtime.shutdownHook.invoke();
                // The tracker is fetched only when it is already initialized. Otherwise there is
                // no listener to disable and nothing is reset.
                if (runtime.orientationTracker.isInitialized()) {
                    OrientationTracker tracker = (OrientationTracker) runtime.orientationTracker.getValue();
                    // Disabling the listener, clearing the listeners and setting currentRotation
                    // to -1 happen together under tracker.lock. Another holder of that lock sees
                    // either the old state or the fully reset state.
                    synchronized (tracker.lock) {
                        tracker.orientationListener.disable();
                        tracker.listeners.clear();
                        tracker.currentRotation = -1;
                    }
                }
                CameraRegistry registry = runtime.cameraRegistry;
                ListenableTask deinitFuture;
                synchronized (registry.lock) {
                    // With no cameras registered, a pending deinitFuture is reused if one exists,
                    // otherwise an already finished null-result future is used. Either way the
                    // listener added below still runs and completes the completer.
                    if (registry.cameras.isEmpty()) {
                        deinitFuture = registry.deinitFuture;
                        if (deinitFuture == null) {
                            deinitFuture = ImmediateFuture.NULL_RESULT;
                        }
                    } else {
                        deinitFuture = registry.deinitFuture;
                        if (deinitFuture == null) {
                            // The first shutdown with cameras present creates the deinit future
                            // from a kind-2 dispatcher, which runs case 2 and stores that future's
                            // completer in registry.deinitCompleter. Caching the future in
                            // registry.deinitFuture makes a later shutdown reuse the same future.
                            deinitFuture = FutureAdapter.getFuture(new CallbackDispatcher(2, registry));
                            registry.deinitFuture = deinitFuture;
                        }
                        // All cameras are copied into releasingCameras before any release listener
                        // is attached, so each camera is already listed there when its kind-9
                        // RunnableAdapter is registered. The map is cleared afterwards, leaving no
                        // active cameras.
                        registry.releasingCameras.addAll(registry.cameras.values());
                        for (CameraHandle camera : registry.cameras.values()) {
                            camera.release().addListener(new RunnableAdapter(registry, 9, camera), CameraUtil.listenerExecutor());
                        }
                        registry.cameras.clear();
                    }
                }
                // When the deinit future finishes, a kind-11 RunnableAdapter holding the caller's
                // completer runs on runtime.executor. The caller's future is therefore chained
                // after camera release.
                deinitFuture.addListener(new RunnableAdapter(runtime, 11, completer), runtime.executor);
                return "CameraX shutdownInternal";
            }
            default: {
                ValuePair fetch = (ValuePair) obj;
                // The fetch is posted to the task executor together with the completer in a kind-4
                // TaskRunnable. The label appends the uptime at attach time, so a pair whose
                // string is "p" attached at uptime 5000 gives "p [fetch@5000]".
                CameraUtil.taskExecutor().execute(new TaskRunnable(fetch, 4, completer));
                return fetch + " [fetch@" + SystemClock.uptimeMillis() + "]";
            }
        }
    }

    /**
     * Kind 5 feeds one image to a capture stage and turns acquisition failures into request
     * errors. Every other kind counts the event on an image queue and lets the queue process the
     * reader.
     */
    @Override // ImageAvailableListener
    public void onImageAvailable(ImageSource reader) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 5: {
                CaptureStage stage = (CaptureStage) obj;
                try {
                    // A null image and an IllegalStateException are handled alike: each reports
                    // error code 2 with the same message against the current request. The
                    // exception case also passes the exception as the cause.
                    ImageHandle image = reader.acquireLatestImage();
                    PendingRequest current = (PendingRequest) stage.currentRequest;
                    // The log reads currentRequest before branching. With no pending request it
                    // logs "mCurrentRequest ID = null".
                    CameraUtil.logDebug("CaptureNode", "OnImageAvailableListener: mCurrentRequest ID = " + (current == null ? null : Integer.valueOf(current.requestId)) + ", image.isNull = " + (image == null));
                    if (image != null) {
                        stage.onImageAcquired(image);
                    } else {
                        // If there is no image and no pending request, nothing is reported and the
                        // call simply returns.
                        PendingRequest request = (PendingRequest) stage.currentRequest;
                        if (request != null) {
                            stage.onCaptureError(new RequestError(request.requestId, new CaptureException(2, "Failed to acquire latest image", null)));
                        }
                    }
                    return;
                } catch (IllegalStateException e) {
                    PendingRequest request = (PendingRequest) stage.currentRequest;
                    if (request != null) {
                        int requestId = request.requestId;
                        CaptureException error = new CaptureException(2, "Failed to acquire latest image", e);
                        stage.onCaptureError(new RequestError(requestId, error));
                        return;
                    }
                    return;
                }
            }
            default: {
                ImageQueue queue = (ImageQueue) obj;
                // The count goes up under queue.lock before processImage runs. Processing itself
                // happens outside the lock.
                synchronized (queue.lock) {
                    queue.imageCount++;
                }
                queue.processImage(reader);
                return;
            }
        }
    }

    /**
     * Ignores kind: the target is always cast to DeviceKeyWrapper. Each named method either
     * answers synchronously through result or hands relay to an asynchronous wrapper call that
     * answers later. Unknown names get notImplemented. The obj.getClass() calls act as null checks
     * on the argument.
     */
    @Override // MethodCallListener
    public void onMethodCall(ChannelCall call, CallResult result) {
        DeviceKeyWrapper wrapper = (DeviceKeyWrapper) this.target;
        TaggedDelegate journal = wrapper.journal;
        call.getClass();
        Object obj = call.arguments;
        // The relay, a kind-3 ResultForwarder wrapping result, is created once before dispatch.
        // Asynchronous branches reply through it rather than through result directly.
        ResultForwarder relay = new ResultForwarder(wrapper, 3, result);
        try {
            // A null method name makes the String switch throw NullPointerException. The outer
            // catch then reports it like any other failure.
            switch (call.method) {
                case "ensure2": {
                    obj.getClass();
                    byte[] bArr = (byte[]) obj;
                    HostActivity screen = wrapper.screen;
                    // Without an attached screen, no unlock prompt can be shown. The branch
                    // answers at once through relay with code 2.
                    if (screen == null) {
                        relay.invoke(KeyResults.failure("no screen to ask for the phone's unlock", 2));
                        return;
                    }
                    // The bytes are wrapped in a kind-10 DeferredAction and run after the unlock
                    // prompt. The numeric argument and the true flag are passed through unchanged.
                    DeviceKeyWrapper.runWithUnlockPrompt(relay, new DeferredAction(wrapper, bArr, 10), wrapper, screen, "Unlock EvroMex", 32783, true);
                    return;
                }
                case "ensure3": {
                    obj.getClass();
                    byte[] bArr = (byte[]) obj;
                    HostActivity screen = wrapper.screen;
                    if (screen == null) {
                        relay.invoke(KeyResults.failure("no screen to ask for the phone's unlock", 2));
                        return;
                    }
                    // Unlike unwrap3, this branch fixes both the prompt-first flag and the
                    // biometric flag to false and uses purpose 5 instead of 6.
                    wrapper.unlockAndDecrypt(screen, bArr, false, "Unlock EvroMex", new UnlockPurpose(5), relay, false);
                    return;
                }
                case "check3": {
                    obj.getClass();
                    // Answered synchronously with whatever checkWrappedKey returns. No prompt and
                    // no relay are involved.
                    result.success(DeviceKeyWrapper.checkWrappedKey((byte[]) obj));
                    return;
                }
                case "prune3":
                    // This case has no null check, so a null argument is passed straight to
                    // deleteOtherKeys. The same holds for securityLevel and keyTerms.
                    result.success(DeviceKeyWrapper.deleteOtherKeys((byte[]) obj));
                    return;
                case "rekey3": {
                    obj.getClass();
                    // The keys plain and window must be present and non-null. "only" counts as
                    // true only when it is exactly Boolean.TRUE, so a missing key or the string
                    // "true" gives false. Window is narrowed with intValue, so 300L gives 300 and
                    // 2.9 gives 2.
                    Map map = (Map) obj;
                    Object plain = map.get("plain");
                    plain.getClass();
                    byte[] bArr = (byte[]) plain;
                    Object window = map.get("window");
                    window.getClass();
                    wrapper.createAppUnlockKey(bArr, ((Number) window).intValue(), MiscUtils.areEqual(map.get("only"), Boolean.TRUE), relay);
                    return;
                }
                case "unwrap": {
                    obj.getClass();
                    // The answer arrives later through relay once the wrapper finishes its unlock
                    // flow.
                    wrapper.requestUnlockForSigning((byte[]) obj, relay);
                    return;
                }
                case "securityLevel":
                    result.success(DeviceKeyWrapper.securityLevel((byte[]) obj));
                    return;
                case "unwrap2Silent": {
                    obj.getClass();
                    byte[] bArr = (byte[]) obj;
                    byte[] reply;
                    // Keystore failures are mapped to distinct codes: 3 when user authentication
                    // is needed, and 1 when the key was invalidated or the authentication tag does
                    // not match. Anything else goes through fromError. The subclasses are caught
                    // before Throwable so they are not absorbed. The reply is always sent as a
                    // success.
                    try {
                        reply = DeviceKeyWrapper.decryptV2(bArr);
                    } catch (UserNotAuthenticatedException unused) {
                        reply = KeyResults.failure("needs unlock", 3);
                    } catch (KeyPermanentlyInvalidatedException unused) {
                        reply = KeyResults.failure("the phone's lock was removed or reset", 1);
                    } catch (AEADBadTagException unused) {
                        reply = KeyResults.failure("the device key no longer matches", 1);
                    } catch (Throwable th) {
                        reply = KeyResults.fromError(th);
                    }
                    result.success(reply);
                    return;
                }
                case "journalUnwrap": {
                    obj.getClass();
                    byte[] bArr = (byte[]) obj;
                    // This call only checks that the journal is non-null before the static unwrap.
                    // A null journal therefore becomes a code-2 failure through the outer catch.
                    journal.getClass();
                    result.success(TaggedDelegate.unwrapJournalData(bArr));
                    return;
                }
                case "deleteOld": {
                    byte[] reply;
                    try {
                        // Deletes a fixed alias. On success the reply is the single byte 0, and
                        // any exception becomes a code-2 failure built from its description.
                        DeviceKeyWrapper.openKeyStore().deleteEntry("evromex-wallet5-signing-key-v1");
                        reply = new byte[]{0};
                    } catch (Throwable e) {
                        reply = KeyResults.failure(KeyResults.describe(e), 2);
                    }
                    result.success(reply);
                    return;
                }
                case "unwrap2": {
                    obj.getClass();
                    Map map2 = (Map) obj;
                    // "wrapped" is required and must be a byte array. A missing key throws at
                    // getClass and is reported as a code-2 failure.
                    Object wrapped = map2.get("wrapped");
                    wrapped.getClass();
                    byte[] bArr = (byte[]) wrapped;
                    Object askAlways = map2.get("askAlways");
                    Boolean yes = Boolean.TRUE;
                    // askAlways and requireBiometric follow the same exact-TRUE rule. Note that
                    // requestUnlock takes the relay before requireBiometric, unlike
                    // unlockAndDecrypt in unwrap3.
                    wrapper.requestUnlock(bArr, MiscUtils.areEqual(askAlways, yes), relay, MiscUtils.areEqual(map2.get("requireBiometric"), yes));
                    return;
                }
                case "unwrap3": {
                    obj.getClass();
                    Map map3 = (Map) obj;
                    Object wrapped = map3.get("wrapped");
                    wrapped.getClass();
                    byte[] bArr3 = (byte[]) wrapped;
                    Object askAlways = map3.get("askAlways");
                    Boolean yes = Boolean.TRUE;
                    // Both flags are read before the screen check, so a malformed map still fails
                    // on its cast even when no screen is attached.
                    boolean promptFirst = MiscUtils.areEqual(askAlways, yes);
                    boolean biometricOnly = MiscUtils.areEqual(map3.get("requireBiometric"), yes);
                    HostActivity screen = wrapper.screen;
                    if (screen == null) {
                        relay.invoke(KeyResults.failure("no screen to ask for the phone's unlock", 2));
                        return;
                    }
                    wrapper.unlockAndDecrypt(screen, bArr3, promptFirst, "Unlock to sign", new UnlockPurpose(6), relay, biometricOnly);
                    return;
                }
                case "journalWrap": {
                    obj.getClass();
                    // The journal is used as an instance here, so a null journal throws on the
                    // call and is reported through the outer catch.
                    result.success(journal.wrapJournalData((byte[]) obj));
                    return;
                }
                case "wrap": {
                    obj.getClass();
                    // The answer arrives asynchronously through relay.
                    wrapper.requestSignature((byte[]) obj, relay);
                    return;
                }
                case "prove": {
                    obj.getClass();
                    // The argument must be a Map. Only an exact Boolean.TRUE under "only" enables
                    // that option.
                    wrapper.enrollAppUnlock(MiscUtils.areEqual(((Map) obj).get("only"), Boolean.TRUE), relay);
                    return;
                }
                case "wrap2": {
                    obj.getClass();
                    // The answer arrives asynchronously through relay.
                    wrapper.requestEncryption((byte[]) obj, relay);
                    return;
                }
                case "unwrap3Silent": {
                    obj.getClass();
                    // There is no local exception mapping, unlike unwrap2Silent. A failure here
                    // reaches the outer catch and gets code 2, never code 1 or 3.
                    result.success(DeviceKeyWrapper.unwrap((byte[]) obj));
                    return;
                }
                case "keyTerms":
                    result.success(wrapper.getKeyStatus((byte[]) obj));
                    return;
                case "deleteV2": {
                    byte[] reply;
                    try {
                        // Deletes a different fixed alias from deleteOld, with the same reply
                        // scheme: byte 0 on success, code 2 on failure.
                        DeviceKeyWrapper.openKeyStore().deleteEntry("evromex-wallet5-signing-key-v2");
                        reply = new byte[]{0};
                    } catch (Throwable e) {
                        reply = KeyResults.failure(KeyResults.describe(e), 2);
                    }
                    result.success(reply);
                    return;
                }
                case "migrate": {
                    obj.getClass();
                    // Runs the same signing unlock as unwrap, but the result passes first through
                    // a kind-2 ResultForwarder built from relay and wrapper before any reply is
                    // sent.
                    wrapper.requestUnlockForSigning((byte[]) obj, new ResultForwarder(relay, 2, wrapper));
                    return;
                }
                case "deleteKey3": {
                    obj.getClass();
                    Tuple parsed = DeviceKeyWrapper.parseWrappedKey((byte[]) obj);
                    byte[] reply;
                    // An unreadable wrapped key gets a reject and no keystore deletion is
                    // attempted. Otherwise the alias taken from parsed.first is deleted.
                    if (parsed == null) {
                        reply = KeyResults.failure("the wrapped key cannot be read", 2);
                    } else {
                        // If deleteKeystoreKey throws, the byte-0 reply is never built. The outer
                        // catch sends a code-2 failure instead.
                        DeviceKeyWrapper.deleteKeystoreKey((String) parsed.first);
                        reply = new byte[]{0};
                    }
                    result.success(reply);
                    return;
                }
                default:
                    break;
            }
            // Reached only through the default break. Every matched name returns before this line.
            result.notImplemented();
            return;
        } catch (Throwable e) {
            // Any failure, including the NullPointerExceptions raised by the getClass() null
            // checks and failed casts, is sent as a success carrying a KeyResults.failure payload
            // with code 2. It is never sent through an error reply.
            result.success(KeyResults.failure(KeyResults.describe(e), 2));
        }
    }

    /**
     * Ignores kind. The target must be a FunctionAdapter, and whatever it returns must be a
     * ListenableTask, otherwise the cast throws.
     */
    @Override // AsyncTransform
    public ListenableTask apply(Object obj) {
        return (ListenableTask) ((FunctionAdapter) this.target).invoke(obj);
    }

    /**
     * Kind 7 looks up the argument, which must be a Long or null. Any other kind invokes a
     * VoidFunction. Because a cast to Void succeeds only for null, that branch returns null or
     * throws ClassCastException.
     */
    @Override // ValueTransform
    public Object transform(Object obj) {
        int i = this.kind;
        Object obj2 = this.target;
        switch (i) {
            case 7:
                return ((IdentifierLookup) obj2).lookup((Long) obj);
            default:
                return (Void) ((VoidFunction) obj2).invoke(obj);
        }
    }

    /**
     * Ignores kind and resumes the suspended call with the unit value each time it is called.
     */
    @Override // CompletionCallback
    public void onDone() {
        ((SuspendedCall) this.target).resume(UnitValue.INSTANCE);
    }

    /**
     * Most kinds read a channel reply the same way. A List with more than one element is an error
     * built from positions 0, 1 and 2 as code, message and details. A shorter List is success with
     * the unit value. A non-List reply, null included, is a connection error naming the channel.
     * For example, ["bad-arg", "no such id", null] becomes ChannelError("bad-arg", "no such id",
     * null).
     */
    @Override // ReplyCallback
    public void onReply(Object obj) {
        final int i = this.kind;
        Object obj2 = this.target;
        UnitValue unit = UnitValue.INSTANCE;
        switch (i) {
            case 4: {
                // This kind has no callback to notify. An error reply or a connection failure only
                // produces the log line with the identifier, and a success reply does nothing.
                long identifier = ((IdentifierHolder) obj2).identifier;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object obj3 = list.get(0);
                        obj3.getClass();
                        String code = (String) obj3;
                        Object obj4 = list.get(1);
                        obj4.getClass();
                        String message = (String) obj4;
                        ChannelError error = new ChannelError(code, message, (String) list.get(2));
                        new ResultFailure(error);
                        Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
                    }
                } else {
                    ChannelError error = new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.", "");
                    new ResultFailure(error);
                    Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
                }
                return;
            }
            case 11: {
                // The target is itself a dispatcher whose target is the key-event callback.
                // handled stays false for a null reply, and a missing "handled" key or a
                // non-boolean value is logged and also leaves it false. onKeyEventHandled runs
                // once either way. A reply that is not a JSONObject fails the cast and is not
                // caught.
                CallbackDispatcher callbackDispatcher = (CallbackDispatcher) obj2;
                boolean handled = false;
                if (obj != null) {
                    try {
                        handled = ((JSONObject) obj).getBoolean("handled");
                    } catch (JSONException e) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
                    }
                }
                ((KeyEventCallback) callbackDispatcher.target).onKeyEventHandled(handled);
                return;
            }
            case 17: {
                // Cases 17 to 28 and the default share this handling. Only the channel name in the
                // connection-error message differs between them.
                OutcomeCallback callback = (OutcomeCallback) obj2;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object obj3 = list.get(0);
                        obj3.getClass();
                        String code = (String) obj3;
                        Object obj4 = list.get(1);
                        obj4.getClass();
                        String message = (String) obj4;
                        ChannelError error = new ChannelError(code, message, (String) list.get(2));
                        callback.deliver(new CallOutcome(new ResultFailure(error)));
                    } else {
                        callback.deliver(new CallOutcome(unit));
                    }
                } else {
                    // The details field of the connection error is an empty string rather than
                    // null.
                    ChannelError error = new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.pigeon_newInstance'.", "");
                    callback.deliver(new CallOutcome(new ResultFailure(error)));
                }
                return;
            }
            case 18: {
                OutcomeCallback callback = (OutcomeCallback) obj2;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object obj3 = list.get(0);
                        obj3.getClass();
                        String code = (String) obj3;
                        Object obj4 = list.get(1);
                        obj4.getClass();
                        String message = (String) obj4;
                        ChannelError error = new ChannelError(code, message, (String) list.get(2));
                        callback.deliver(new CallOutcome(new ResultFailure(error)));
                    } else {
                        callback.deliver(new CallOutcome(unit));
                    }
                } else {
                    // The failure outcome is delivered through the same callback as success, so
                    // the caller tells them apart by the outcome's contents.
                    ChannelError error = new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera.pigeon_newInstance'.", "");
                    callback.deliver(new CallOutcome(new ResultFailure(error)));
                }
                return;
            }
            case 19: {
                OutcomeCallback callback = (OutcomeCallback) obj2;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object obj3 = list.get(0);
                        obj3.getClass();
                        String code = (String) obj3;
                        Object obj4 = list.get(1);
                        obj4.getClass();
                        String message = (String) obj4;
                        ChannelError error = new ChannelError(code, message, (String) list.get(2));
                        callback.deliver(new CallOutcome(new ResultFailure(error)));
                    } else {
                        callback.deliver(new CallOutcome(unit));
                    }
                } else {
                    ChannelError error = new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraControl.pigeon_newInstance'.", "");
                    callback.deliver(new CallOutcome(new ResultFailure(error)));
                }
                return;
            }
            case 20: {
                OutcomeCallback callback = (OutcomeCallback) obj2;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object obj3 = list.get(0);
                        obj3.getClass();
                        String code = (String) obj3;
                        Object obj4 = list.get(1);
                        obj4.getClass();
                        String message = (String) obj4;
                        ChannelError error = new ChannelError(code, message, (String) list.get(2));
                        callback.deliver(new CallOutcome(new ResultFailure(error)));
                    } else {
                        callback.deliver(new CallOutcome(unit));
                    }
                } else {
                    ChannelError error = new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.pigeon_newInstance'.", "");
                    callback.deliver(new CallOutcome(new ResultFailure(error)));
                }
                return;
            }
            case 21: {
                OutcomeCallback callback = (OutcomeCallback) obj2;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object obj3 = list.get(0);
                        obj3.getClass();
                        String code = (String) obj3;
                        Object obj4 = list.get(1);
                        obj4.getClass();
                        String message = (String) obj4;
                        ChannelError error = new ChannelError(code, message, (String) list.get(2));
                        callback.deliver(new CallOutcome(new ResultFailure(error)));
                    } else {
                        callback.deliver(new CallOutcome(unit));
                    }
                } else {
                    ChannelError error = new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.pigeon_newInstance'.", "");
                    callback.deliver(new CallOutcome(new ResultFailure(error)));
                }
                return;
            }
            case 22: {
                OutcomeCallback callback = (OutcomeCallback) obj2;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object obj3 = list.get(0);
                        obj3.getClass();
                        String code = (String) obj3;
                        Object obj4 = list.get(1);
                        obj4.getClass();
                        String message = (String) obj4;
                        ChannelError error = new ChannelError(code, message, (String) list.get(2));
                        callback.deliver(new CallOutcome(new ResultFailure(error)));
                    } else {
                        callback.deliver(new CallOutcome(unit));
                    }
                } else {
                    // The code "channel-error" is used only for a non-List reply. Errors sent back
                    // by the other side keep their own code.
                    ChannelError error = new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristicsKey.pigeon_newInstance'.", "");
                    callback.deliver(new CallOutcome(new ResultFailure(error)));
                }
                return;
            }
            case 23: {
                OutcomeCallback callback = (OutcomeCallback) obj2;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object obj3 = list.get(0);
                        obj3.getClass();
                        String code = (String) obj3;
                        Object obj4 = list.get(1);
                        obj4.getClass();
                        String message = (String) obj4;
                        ChannelError error = new ChannelError(code, message, (String) list.get(2));
                        callback.deliver(new CallOutcome(new ResultFailure(error)));
                    } else {
                        callback.deliver(new CallOutcome(unit));
                    }
                } else {
                    ChannelError error = new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraControl.pigeon_newInstance'.", "");
                    callback.deliver(new CallOutcome(new ResultFailure(error)));
                }
                return;
            }
            case 24: {
                OutcomeCallback callback = (OutcomeCallback) obj2;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object obj3 = list.get(0);
                        obj3.getClass();
                        String code = (String) obj3;
                        Object obj4 = list.get(1);
                        obj4.getClass();
                        String message = (String) obj4;
                        ChannelError error = new ChannelError(code, message, (String) list.get(2));
                        callback.deliver(new CallOutcome(new ResultFailure(error)));
                    } else {
                        callback.deliver(new CallOutcome(unit));
                    }
                } else {
                    ChannelError error = new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraInfo.pigeon_newInstance'.", "");
                    callback.deliver(new CallOutcome(new ResultFailure(error)));
                }
                return;
            }
            case 25: {
                OutcomeCallback callback = (OutcomeCallback) obj2;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object obj3 = list.get(0);
                        obj3.getClass();
                        String code = (String) obj3;
                        Object obj4 = list.get(1);
                        obj4.getClass();
                        String message = (String) obj4;
                        ChannelError error = new ChannelError(code, message, (String) list.get(2));
                        callback.deliver(new CallOutcome(new ResultFailure(error)));
                    } else {
                        callback.deliver(new CallOutcome(unit));
                    }
                } else {
                    ChannelError error = new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraIntegerRange.pigeon_newInstance'.", "");
                    callback.deliver(new CallOutcome(new ResultFailure(error)));
                }
                return;
            }
            case 27: {
                OutcomeCallback callback = (OutcomeCallback) obj2;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object obj3 = list.get(0);
                        obj3.getClass();
                        String code = (String) obj3;
                        Object obj4 = list.get(1);
                        obj4.getClass();
                        String message = (String) obj4;
                        ChannelError error = new ChannelError(code, message, (String) list.get(2));
                        callback.deliver(new CallOutcome(new ResultFailure(error)));
                    } else {
                        callback.deliver(new CallOutcome(unit));
                    }
                } else {
                    ChannelError error = new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraPermissionsError.pigeon_newInstance'.", "");
                    callback.deliver(new CallOutcome(new ResultFailure(error)));
                }
                return;
            }
            case 28: {
                OutcomeCallback callback = (OutcomeCallback) obj2;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object obj3 = list.get(0);
                        obj3.getClass();
                        String code = (String) obj3;
                        Object obj4 = list.get(1);
                        obj4.getClass();
                        String message = (String) obj4;
                        ChannelError error = new ChannelError(code, message, (String) list.get(2));
                        callback.deliver(new CallOutcome(new ResultFailure(error)));
                    } else {
                        callback.deliver(new CallOutcome(unit));
                    }
                } else {
                    ChannelError error = new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraSelector.pigeon_newInstance'.", "");
                    callback.deliver(new CallOutcome(new ResultFailure(error)));
                }
                return;
            }
            default: {
                // Any kind not matched above ends here, including kinds that belong to other
                // interfaces, and its connection error names the size channel.
                OutcomeCallback callback = (OutcomeCallback) obj2;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object obj3 = list.get(0);
                        obj3.getClass();
                        String code = (String) obj3;
                        Object obj4 = list.get(1);
                        obj4.getClass();
                        String message = (String) obj4;
                        ChannelError error = new ChannelError(code, message, (String) list.get(2));
                        callback.deliver(new CallOutcome(new ResultFailure(error)));
                    } else {
                        callback.deliver(new CallOutcome(unit));
                    }
                } else {
                    ChannelError error = new ChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraSize.pigeon_newInstance'.", "");
                    callback.deliver(new CallOutcome(new ResultFailure(error)));
                }
                return;
            }
        }
    }

    @Override // MessageListener
    public void onPigeonMessage(Object message, MessageReply reply) {
        final int i = this.kind;
        PigeonProxyApi api = (PigeonProxyApi) this.target;
        switch (i) {
            case 16: {
                message.getClass();
                Object obj2 = ((List) message).get(0);
                obj2.getClass();
                long identifier = (Long) obj2;
                List list;
                try {
                    // Kind 16 registers a ProxyInstance tied to this api under the given
                    // identifier.
                    api.registrar.instanceManager.addInstance(identifier, new ProxyInstance(api));
                    // The success reply is a one-element list holding null. An error reply has
                    // three entries: code, message and details.
                    list = ListUtils.listOf((Object) null);
                } catch (Throwable th) {
                    if (th instanceof ChannelError) {
                        ChannelError error = (ChannelError) th;
                        list = ListUtils.listOf(new Object[]{error.code, error.message, error.details});
                    } else {
                        // Errors that are not channel errors are reported by simple class name and
                        // toString, with details holding the cause and the full stack trace text.
                        list = ListUtils.listOf(new String[]{th.getClass().getSimpleName(), th.toString(),
                                TextUtil.concat("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
                    }
                }
                reply.reply(list);
                return;
            }
            default: {
                message.getClass();
                List args = (List) message;
                Object obj3 = args.get(0);
                obj3.getClass();
                long identifier = (Long) obj3;
                Object obj4 = args.get(1);
                obj4.getClass();
                long lower = (Long) obj4;
                Object obj5 = args.get(2);
                obj5.getClass();
                long upper = (Long) obj5;
                List list;
                try {
                    // Narrowing with (int) keeps only the low 32 bits, so 4294967297L becomes 1.
                    // android.util.Range rejects a lower bound above the upper, so lower 30 and
                    // upper 15 throw IllegalArgumentException inside the try. That is replied as
                    // an error list whose first entry is "IllegalArgumentException".
                    api.registrar.instanceManager.addInstance(identifier, new Range<>((int) lower, (int) upper));
                    list = ListUtils.listOf((Object) null);
                } catch (Throwable th) {
                    if (th instanceof ChannelError) {
                        ChannelError error = (ChannelError) th;
                        list = ListUtils.listOf(new Object[]{error.code, error.message, error.details});
                    } else {
                        list = ListUtils.listOf(new String[]{th.getClass().getSimpleName(), th.toString(),
                                TextUtil.concat("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
                    }
                }
                // A reply is sent on both paths once parsing has succeeded: the null-holding list
                // on success, or the error list.
                reply.reply(list);
                return;
            }
        }
    }
}
