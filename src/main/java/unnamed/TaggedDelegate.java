/*
 * Routes calls from several callback interfaces to one untyped target whose real type depends on
 * the constructor used and the method called: menu callbacks expect a menu presenter or cascading
 * popup, channel methods a messenger or accessibility channel, future callbacks a completion
 * handle or encoder state, and the journal key methods a Context. The int kind chooses what the
 * one-argument constructor stores and which branch onSuccess and onFailure take. A kind-26
 * delegate wraps another delegate so that an encoder buffer's termination future reports back to
 * the same encoder. Static helpers build camera feature conflicts, test dial characters, check
 * key-store keys and decrypt journal data. When built with the kind-and-flag constructor, the
 * target stays null until setDelegateOnce installs a source, and get() throws before that.
 */
package unnamed;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.util.CloseGuard;
import android.util.Log;
import android.view.MenuItem;
import android.view.accessibility.AccessibilityEvent;

import androidx.camera.camera2.compat.quirk.CloseCameraDeviceOnCameraGraphCloseQuirk;
import androidx.camera.camera2.compat.quirk.SmallDisplaySizeQuirk;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;

public final class TaggedDelegate
    implements ChannelMessenger, MenuCallback, ChannelMessageHandler,
               ResultCallback, ValueSource, MenuItemHoverCallback {
  /**
   * Chooses what the one-argument constructor stores and which branch onSuccess and onFailure run;
   * for example, kind 9 completes a handle with a long, and kind 26 reports to the encoder of a
   * wrapped delegate.
   */
  public final int kind;
  /**
   * Each interface method casts this to the type it needs, so a delegate works only in the roles
   * that match what was stored; any other role fails with ClassCastException.
   */
  public Object target;

  /**
   * Kinds 15 and 23 look up a camera quirk in the registry, kinds 16 and 18 make fresh objects,
   * and every other kind gets the shared EmptyTarget.
   */
  public TaggedDelegate(final int kind) {
    this.kind = kind;
    switch (kind) {
      case 15 :
        {
          this.target =
              (CloseCameraDeviceOnCameraGraphCloseQuirk)QuirkRegistry
                  .quirks()
                  .get(CloseCameraDeviceOnCameraGraphCloseQuirk
                           .class);
        }
        break;
      case 16 :
        this.target = new CloseGuard();
        break;
      case 18 :
        this.target = new DelegateSlot();
        break;
      case 23 :
        {
          this.target =
              (SmallDisplaySizeQuirk)QuirkRegistry.quirks().get(
                  SmallDisplaySizeQuirk.class);
        }
        break;
      default :
        this.target = EmptyTarget.INSTANCE;
    }
  }

  /**
   * Leaves target null so that setDelegateOnce can install a ValueSource later; the flag is not
   * read.
   */
  public TaggedDelegate(final int kind,
                        final boolean b) {
    this.kind = kind;
  }

  public TaggedDelegate(final int kind,
                        final Object target) {
    this.kind = kind;
    this.target = target;
  }

  /**
   * Kind 0 with the Context that getOrCreateJournalKey and wrapJournalData need for the files
   * directory, the package manager and the key; getClass makes a null context fail here with
   * NullPointerException rather than later.
   */
  public TaggedDelegate(final Context context) {
    this.kind = 0;
    context.getClass();
    this.target = context;
  }

  /**
   * Returns a FeatureConflict naming the use cases the feature still needs, or null when the list
   * already has one. Every element must be a CameraUseCase, because the later scans cast each
   * item. For example, a feature of ordinal 3 with a list holding only a PreviewUseCase finds no
   * ImageCaptureUseCase and yields a conflict naming IMAGE_CAPTURE.
   */
  public static FeatureConflict
  buildConflictError(final CameraFeature constraints,
                     final List list) {
    // Each flag comes from a scan that stops at the first match, so an empty list leaves all four
    // false and produces a conflict for ordinals 0, 1, 3 and 4.
    boolean hasImageCapture = false;
    for (final Object item : list) {
      if (item instanceof ImageCaptureUseCase) {
        hasImageCapture = true;
        break;
      }
    }
    boolean hasPreviewOrVideo = false;
    for (final Object item : list) {
      final CameraUseCase useCase = (CameraUseCase)item;
      if (useCase instanceof PreviewUseCase ||
          Helpers.isVideoCapture(useCase)) {
        hasPreviewOrVideo = true;
        break;
      }
    }
    boolean hasPreviewVideoOrAnalysis = false;
    for (final Object item : list) {
      final CameraUseCase useCase = (CameraUseCase)item;
      if (useCase instanceof PreviewUseCase ||
          useCase instanceof ImageAnalysisUseCase ||
          Helpers.isVideoCapture(useCase)) {
        hasPreviewVideoOrAnalysis = true;
        break;
      }
    }
    boolean hasVideo = false;
    for (final Object item : list) {
      if (Helpers.isVideoCapture((CameraUseCase)item)) {
        hasVideo = true;
        break;
      }
    }
    // Ordinal 0 accepts preview or video capture, 1 also accepts image analysis, 3 needs image
    // capture and 4 needs video capture; an ordinal above 4 raises UnmatchedBranchException.
    final int ordinal = constraints.featureType().ordinal();
    String s;
    if (ordinal != 0) {
      if (ordinal != 1) {
        if (ordinal == 2) {
          final RestrictedFeature restricted =
              (RestrictedFeature)constraints;
          throw null;
        }
        if (ordinal != 3) {
          if (ordinal != 4) {
            throw new UnmatchedBranchException();
          }
          s = (hasVideo ? null :
                          UseCaseKind.VIDEO_CAPTURE.toString());
        } else {
          s = (hasImageCapture ? null :
                   UseCaseKind.IMAGE_CAPTURE.toString());
        }
      } else {
        s = (hasPreviewVideoOrAnalysis
                 ? null
                 : (UseCaseKind.PREVIEW + " or " +
                    UseCaseKind.VIDEO_CAPTURE + " or " +
                    UseCaseKind.IMAGE_ANALYSIS));
      }
    } else {
      s = (hasPreviewOrVideo ? null :
                               (UseCaseKind.PREVIEW + " or " +
                                UseCaseKind.VIDEO_CAPTURE));
    }
    if (s != null) {
      return new FeatureConflict(s, constraints);
    }
    return null;
  }

  /**
   * True for the ASCII digits '0' to '9' and for '#' and '*'; for example, 0x35 ('5') passes and
   * 0x41 ('A') does not.
   */
  public static boolean isDialChar(final int n) {
    return (0x30 <= n && n <= 0x39) || n == 0x23 ||
        n == 0x2a;
  }

  /**
   * Reads the key's KeyInfo through the AndroidKeyStore provider and returns quietly only when the
   * key lives in a trusted environment or StrongBox; otherwise it reports through Failures.raise.
   */
  public static void
  requireHardwareBackedKey(final SecretKey secretKey)
      throws NoSuchAlgorithmException,
             NoSuchProviderException,
             InvalidKeySpecException {
    final KeySpec keySpec =
        SecretKeyFactory
            .getInstance(secretKey.getAlgorithm(),
                         "AndroidKeyStore")
            .getKeySpec(secretKey, KeyInfo.class);
    keySpec.getClass();
    final KeyInfo keyInfo = (KeyInfo)keySpec;
    boolean insideSecureHardware;
    // From Android 12 the security level is checked, and isInsideSecureHardware is used only below
    // that level.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      if (keyInfo.getSecurityLevel() != KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT &&
          keyInfo.getSecurityLevel() != KeyProperties.SECURITY_LEVEL_STRONGBOX) {
        insideSecureHardware = false;
      } else {
        insideSecureHardware = true;
      }
    } else {
      insideSecureHardware = keyInfo.isInsideSecureHardware();
    }
    if (insideSecureHardware) {
      return;
    }
    Failures.raise(
        "A hardware-backed journal key is required for new wrapping.");
  }

  /**
   * Installs the source only while target is null; a second call, or a call on a delegate built
   * with a non-null target, throws IllegalStateException, so an installed source is never
   * replaced.
   */
  public static void
  setDelegateOnce(final TaggedDelegate taggedDelegate,
                  final ValueSource source) {
    if ((ValueSource)taggedDelegate.target == null) {
      taggedDelegate.target = source;
      return;
    }
    throw new IllegalStateException();
  }

  /**
   * Takes a 12-byte GCM nonce followed by ciphertext and its 128-bit tag, and returns a 0 byte
   * followed by the plaintext. For example, 40 input bytes give a 12-byte nonce, 12 plaintext
   * bytes and a 16-byte tag, so the result is 13 bytes. Failures come back through
   * KeyResults.failure: code 1 for lasting problems (input too short, key missing, key
   * invalidated, tag mismatch) and code 2 for everything else.
   */
  public static byte[] unwrapJournalData(final byte[] data) {
    data.getClass();
    // Exactly 12 bytes also counts as too short, because a nonce with no ciphertext or tag leaves
    // nothing to decrypt.
    if (data.length <= 12) {
      return KeyResults.failure(
          "the wrapped journal key is too short", 1);
    }
    final SecretKey secretKey;
    try {
      final KeyStore instance = KeyStore.getInstance(
          "AndroidKeyStore");
      // An AndroidKeyStore must be loaded, here with no parameters, before getKey can be called;
      // any failure during this lookup is reported with code 2.
      instance.load(null);
      secretKey = (SecretKey)instance
                      .getKey("evromex-wallet5-journal-key-v1",
                              null);
    } catch (final Throwable t) {
      return KeyResults.failure(KeyResults.describe(t), 2);
    }
    // getKey returns null when the alias has no entry, which is reported as a lasting failure with
    // code 1.
    if (secretKey == null) {
      return KeyResults.failure("the journal key is gone", 1);
    }
    try {
      final Cipher cipher =
          Cipher.getInstance("AES/GCM/NoPadding");
      // The first 12 bytes carry the GCM nonce.
      cipher.init(Cipher.DECRYPT_MODE, secretKey,
                     new GCMParameterSpec(128,
                         ArrayUtils.copyOfRange(data, 0, 12)));
      // This leading 0 byte marks success. Error results are built by KeyResults.failure
      // instead.
      final byte[] array = {0};
      final byte[] plaintext =
          cipher.doFinal(
              ArrayUtils.copyOfRange(data, 12, data.length));
      plaintext.getClass();
      return ArrayUtils.concat(array, plaintext);
    } catch (final KeyPermanentlyInvalidatedException ex) {
      return KeyResults.failure(KeyResults.describe(ex), 1);
    } catch (final AEADBadTagException ex) {
      return KeyResults.failure(KeyResults.describe(ex), 1);
    } catch (final Throwable t) {
      return KeyResults.failure(KeyResults.describe(t), 2);
    }
  }

  /**
   * Closing a submenu also closes its parent's root menu with false; then the presenter's
   * callback, if set, is told about the original menu.
   */
  @Override
  public void
  onCloseMenu(final MenuModel menu, final boolean allMenusAreClosing) {
    if (menu instanceof SubMenuModel) {
      ((SubMenuModel)menu).parentMenu.rootMenu().close(false);
    }
    final MenuCallback callback =
        ((MenuPresenterState)this.target).callback;
    if (callback != null) {
      callback.onCloseMenu(menu, allMenusAreClosing);
    }
  }

  /**
   * Passes the handler registration for the channel straight to the messenger target; nothing is
   * stored here.
   */
  @Override
  public void
  forwardChannelMessage(final String channel,
                        final MessageHandler handler) {
    ((MessengerDelegate)this.target).setMessageHandler(channel, handler);
  }

  /**
   * Answers the reply with null once, either immediately when the channel has no handler or after
   * acting on the message. The message is a map whose "type" picks the action. "nodeId" is read
   * from the top level of the map, while "message" comes from the nested "data" map, so announce
   * and tooltip messages need a non-null data map.
   */
  @Override
  public void
  handleAccessibilityMessage(final Object message,
                             final MessageReply reply) {
    final AccessibilityMessageChannel channel =
        (AccessibilityMessageChannel)this.target;
    if (channel.handler == null) {
      reply.reply(null);
      return;
    }
    final HashMap hashMap = (HashMap)message;
    final String type = (String)hashMap.get("type");
    final HashMap data =
        (HashMap)hashMap.get("data");
    // A missing type fails here with NullPointerException before the switch.
    type.getClass();
    switch (type) {
      case "tap" : {
        final Integer nodeId = (Integer)hashMap.get("nodeId");
        // A message without a nodeId is skipped rather than failing, here and in the focus and
        // long-press cases.
        if (nodeId != null) {
          channel.handler
              .a.g(nodeId, AccessibilityEvent.TYPE_VIEW_CLICKED);
        }
        break;
      }
      case "focus" : {
        final Integer nodeId =
            (Integer)hashMap.get("nodeId");
        if (nodeId != null) {
          channel.handler
              .a.g(nodeId, AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
        break;
      }
      case "announce" : {
        final String announcement =
            (String)data.get("message");
        if (announcement != null) {
          final io.flutter.view.a handler =
              channel.handler;
          // On API level 36 and above, a deprecation warning is logged and the announcement is
          // still made.
          if (Build.VERSION.SDK_INT >= 36) {
            Log.w("AccessibilityBridge",
                  "Using AnnounceSemanticsEvent for accessibility is deprecated on Android. Migrate to using semantic properties for a more robust and accessible user experience.\nFlutter: If you are unsure why you are seeing this bug, it might be because you are using a widget that calls this method. See https://github.com/flutter/flutter/issues/165510 for more details.\nAndroid documentation: https://developer.android.com/reference/android/view/View#announceForAccessibility(java.lang.CharSequence)");
          }
          handler.a.a.announceForAccessibility(announcement);
        }
        break;
      }
      case "tooltip" : {
        if ((String)data.get("message") != null) {
          channel.handler
              .getClass();
        }
        break;
      }
      case "longPress" : {
        final Integer nodeId =
            (Integer)hashMap.get("nodeId");
        if (nodeId != null) {
          channel.handler
              .a.g(nodeId, AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
        }
        break;
      }
      // Unknown types do nothing but still get the null reply below.
      default :
        break;
    }
    reply.reply(null);
  }

  /**
   * Sends the buffer on the channel through the messenger target and passes the reply callback
   * along.
   */
  @Override
  public void
  forwardBinaryMessage(final String channel,
                       final ByteBuffer byteBuffer,
                       final ReplyHandler callback) {
    ((MessengerDelegate)this.target).send(channel, byteBuffer, callback);
  }

  /**
   * Searches the optional features in list for a combination that the camera supports together
   * with the request's own features. From index i it first tries including list.get(i), and only
   * if that branch is unresolved does it try skipping it, so earlier entries win. With list [A,
   * B], the candidates are tried as {A, B}, {A}, {B}, then {}, so n optional features can cost 2^n
   * checks. Call it with i = 0 and an empty list2; target must be a CameraInfoSource.
   */
  public ResolveResult
  resolveFeatureGroup(final FeatureRequest request,
                      final ArrayList list, final int i,
                      final List list2) {
    // Base case: list2 holds the chosen optional features, which are merged after the request's
    // features into an ordered set so that repeats collapse.
    if (i >= list.size()) {
      final LinkedHashSet features = SetHelpers.plus(
          request.features, list2);
      CameraLog.debug(
          "DefaultFeatureGroupResolver",
          "getFeatureListResolvedByPriority: features = " +
              features + ", useCases = " + request.useCases);
      final ArrayList types = new ArrayList(
          CollectionHelpers.collectionSizeOrDefault(features, 10));
      final Iterator iterator = features.iterator();
      while (iterator.hasNext()) {
        types.add(((CameraFeature)iterator.next()).featureType());
      }
      // A group may hold at most one feature of each type.
      final Iterator typeIterator =
          ListUtils.toList(ListUtils.toSet(types))
              .iterator();
      while (typeIterator.hasNext()) {
        final FeatureType type = (FeatureType)typeIterator.next();
        final ArrayList sameType = new ArrayList();
        for (final Object feature : features) {
          if (((CameraFeature)feature).featureType() == type) {
            sameType.add(feature);
          }
        }
        // Two distinct features of one type, such as an optional feature sharing a type with a
        // requested one, make this candidate unresolved.
        if (sameType.size() > 1) {
          return Unresolved.INSTANCE;
        }
      }
      final CameraInfoSource cameraInfo =
          (CameraInfoSource)this.target;
      final FeatureSet featureSet = new FeatureSet(features);
      // Each feature first checks itself, and the first unsupported one ends the candidate; only
      // then is the whole set verified together.
      for (final Object item : features) {
        final CameraFeature feature = (CameraFeature)item;
        if (!feature.isSupportedBy(cameraInfo, request)) {
          CameraLog.debug(
              "CameraInfoInternal",
              feature + " is not supported.");
          return Unresolved.INSTANCE;
        }
      }
      try {
        FeatureSupport.verify(cameraInfo, request, featureSet);
      } catch (final IllegalArgumentException | CameraQueryException e) {
        if (CameraLog.isLoggable("CameraInfoInternal", Log.DEBUG)) {
          Log.d("CameraInfoInternal",
                "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e);
        }
        return Unresolved.INSTANCE;
      }
      return new Resolved(new FeatureSet(features));
    }
    final int n3 = i + 1;
    final ResolveResult resolveFeatureGroup2 = this
                                         .resolveFeatureGroup(
                                             request,
                                             list, n3,
                                             ListUtils.plus(
                                                 list2,
                                                 list.get(i)));
    // Only a Resolved result stops the search; an Unresolved result from the including branch
    // falls through to the branch that skips list.get(i).
    if (resolveFeatureGroup2 instanceof Resolved) {
      return resolveFeatureGroup2;
    }
    return this.resolveFeatureGroup(
        request, list, n3, list2);
  }

  /**
   * Drops any hover step still queued for this menu, since scheduleNextStep posts those steps with
   * the menu as the token.
   */
  @Override
  public void
  cancelPendingItemClick(final MenuModel menu,
                         final MenuItem menuItem) {
    ((CascadingPopup)this.target).handler.removeCallbacksAndMessages(menu);
  }

  /**
   * Returns the installed source's value and throws IllegalStateException until setDelegateOnce
   * has set one.
   */
  @Override
  public Object get() {
    final ValueSupplier supplier = (ValueSource)this.target;
    if (supplier != null) {
      return supplier.get();
    }
    throw new IllegalStateException();
  }

  /**
   * Returns the existing journal key if it is hardware-backed, or creates one. The lookup and any
   * creation run while holding a lock taken from the app's files directory. closeFinally releases
   * that lock on both paths and is given the pending throwable on failure. target must be the
   * Context from the Context constructor.
   */
  public SecretKey getOrCreateJournalKey()
      throws IOException, KeyStoreException,
             NoSuchAlgorithmException,
             NoSuchProviderException,
             UnrecoverableKeyException,
             CertificateException,
             InvalidKeySpecException {
    final Context context = (Context)this.target;
    final File filesDir = context.getFilesDir();
    filesDir.getClass();
    final JournalFileLock lock = Helpers.acquireLock(filesDir);
    final SecretKey secretKey;
    try {
      final KeyStore instance = KeyStore.getInstance(
          "AndroidKeyStore");
      instance.load(null);
      final SecretKey existingKey =
          (SecretKey)instance
              .getKey("evromex-wallet5-journal-key-v1",
                      null);
      if (existingKey != null) {
        requireHardwareBackedKey(existingKey);
        secretKey = existingKey;
      } else {
        // A null key under an existing alias means the entry yields no usable key, so creation is
        // refused with UnusableKeyException instead of writing over it.
        if (instance.containsAlias(
                "evromex-wallet5-journal-key-v1")) {
          throw new UnusableKeyException();
        }
        // The StrongBox choice lives in a box passed to the PairAction, and the retry below clears
        // that box before running the operation again.
        final BooleanBox useStrongBox = new BooleanBox();
        useStrongBox.value = context.getPackageManager()
                    .hasSystemFeature(
                        "android.hardware.strongbox_keystore");
        final GuardedOperation operation =
            new GuardedOperation(new DelegateAction(8, this),
                    new DelegateAction(9, this),
                    new PairAction(this, useStrongBox, 11),
                    new SimpleAction(10));
        try {
          try {
            operation.run();
          } catch (final Throwable t) {
            // Retry once without StrongBox unless the alias itself is unusable.
            if (t instanceof UnusableKeyException ||
                !useStrongBox.value) {
              throw t;
            }
            useStrongBox.value = false;
            operation.run();
          }
          // A freshly loaded key store reads the new key back, and anything other than a SecretKey
          // under the alias counts as a failure.
          final KeyStore instance2 = KeyStore.getInstance(
              "AndroidKeyStore");
          instance2.load(null);
          final Key key =
              instance2
                  .getKey("evromex-wallet5-journal-key-v1",
                          null);
          SecretKey secretKey2;
          if (key instanceof SecretKey) {
            secretKey2 = (SecretKey)key;
          } else {
            secretKey2 = null;
          }
          if (secretKey2 == null) {
            throw new IllegalStateException(
                "The new journal alias could not be read back.");
          }
          secretKey = secretKey2;
        } catch (final Throwable t) {
          operation.rollback();
          throw t;
        }
      }
    } catch (final Throwable t) {
      Helpers.closeFinally(lock, t);
      throw t;
    }
    Helpers.closeFinally(lock, null);
    return secretKey;
  }

  /**
   * Cancels every pending callback on the popup's handler. Then, if menu is among the shown menus,
   * it posts a HoverStep 200 ms ahead with the menu as token. The step gets the shown menu after
   * this one, or null when this one is last: with shown menus [M0, M1, M2], M1 pairs with M2 and
   * M2 with null. A menu that is not shown posts nothing, but the earlier callbacks stay
   * cancelled.
   */
  @Override
  public void
  scheduleNextStep(final MenuModel menu,
                   final MenuItemModel menuItem) {
    final CascadingPopup popup = (CascadingPopup)this.target;
    final Handler handler = popup.handler;
    // The null token removes callbacks for every token, not just this menu's.
    handler.removeCallbacksAndMessages(null);
    final ArrayList shownMenus = popup.shownMenus;
    final int size = shownMenus.size();
    int n = 0;
    int index;
    while (true) {
      index = -1;
      if (n >= size) {
        break;
      }
      if (menu == ((ShownMenu)shownMenus.get(n)).menu) {
        index = n;
        break;
      }
      ++n;
    }
    if (index == -1) {
      return;
    }
    final int n2 = index + 1;
    ShownMenu next;
    if (n2 < shownMenus.size()) {
      next = (ShownMenu)shownMenus.get(n2);
    } else {
      next = null;
    }
    handler.postAtTime(new HoverStep(this, next, menuItem, menu), menu,
                 SystemClock.uptimeMillis() + 200L);
  }

  /**
   * Kinds 6, 7 and 9 treat OperationCancelledException as a normal completion with null and fail
   * the handle on any other error; kinds 4, 5 and 8 fail on everything. Kind 26 reports to the
   * encoder of the delegate it wraps, using code 1 and the codec message for
   * MediaCodec.CodecException and code 0 otherwise. All other kinds report code 0 as a failure to
   * acquire an input buffer.
   */
  @Override
  public void onFailure(final Throwable t) {
    switch (this.kind) {
      default : {
        ((EncoderState)this.target).handleEncodeError(0,
                            "Unable to acquire InputBuffer.",
                            t);
        break;
      }
      case 9 : {
        if (t instanceof OperationCancelledException) {
          FutureCompletion.complete(null,
                   (CompletionHandle)this.target);
        } else {
          FutureCompletion.fail(t,
                   (CompletionHandle)this.target);
        }
        break;
      }
      case 8 : {
        FutureCompletion.fail(t,
               (CompletionHandle)this.target);
        break;
      }
      case 7 : {
        if (t instanceof OperationCancelledException) {
          FutureCompletion.complete(null,
                   (CompletionHandle)this.target);
        } else {
          FutureCompletion.fail(t,
                   (CompletionHandle)this.target);
        }
        break;
      }
      case 6 : {
        if (t instanceof OperationCancelledException) {
          FutureCompletion.complete(null,
                   (CompletionHandle)this.target);
        } else {
          FutureCompletion.fail(t,
                   (CompletionHandle)this.target);
        }
        break;
      }
      case 5 : {
        FutureCompletion.fail(t,
               (CompletionHandle)this.target);
        break;
      }
      case 4 : {
        FutureCompletion.fail(t,
               (CompletionHandle)this.target);
        break;
      }
      case 26 : {
        if (t instanceof MediaCodec.CodecException) {
          final MediaCodec.CodecException ex =
              (MediaCodec.CodecException)t;
          ((EncoderState)((TaggedDelegate)this.target)
               .target)
              .handleEncodeError(1, ex.getMessage(), ex);
        } else {
          ((EncoderState)((TaggedDelegate)this.target)
               .target)
              .handleEncodeError(0, t.getMessage(), t);
        }
        break;
      }
    }
  }

  /**
   * Encrypts data under the journal key and returns a 0 byte, then the IV, then the ciphertext
   * with its tag. Fetching or creating the key happens inside the try, so failures there come back
   * through KeyResults.failure with code 2, like any cipher error. With a 12-byte IV and a 16-byte
   * tag, 20 input bytes give 1 + 12 + 20 + 16 = 49 bytes.
   */
  public byte[] wrapJournalData(final byte[] data) {
    data.getClass();
    try {
      final Cipher cipher =
          Cipher.getInstance("AES/GCM/NoPadding");
      // No IV is passed, so the cipher picks a fresh one for each
      // call, and it must travel with the output.
      cipher.init(Cipher.ENCRYPT_MODE, this
                            .getOrCreateJournalKey());
      final byte[] array = {0};
      final byte[] iv = cipher.getIV();
      iv.getClass();
      final byte[] header = ArrayUtils.concat(array, iv);
      final byte[] ciphertext = cipher.doFinal(data);
      ciphertext.getClass();
      return ArrayUtils.concat(header, ciphertext);
    } catch (final Throwable t) {
      return KeyResults.failure(KeyResults.describe(t), 2);
    }
  }

  /**
   * Kind 9 completes its handle with the Integer widened to long, kind 7 passes the
   * CompletionValue through, and kinds 4, 5, 6 and 8 complete with null; their cast to Void means
   * o must be null. Kind 26 ignores success. All other kinds take o as the encoder's input buffer.
   */
  @Override
  public void onSuccess(final Object o) {
    switch (this.kind) {
      default : {
        final InputBufferState buffer = (InputBufferState)o;
        final EncoderState encoder = (EncoderState)this.target;
        // The timestamp is set before the termination check, so it is written even when the buffer
        // is then rejected.
        buffer.setPresentationTimeUs(encoder.timebase.currentTimeUs());
        // A buffer that is not yet terminated is marked end-of-stream and submitted. A kind-26
        // delegate wrapping this one then watches its termination future on the encoder's
        // executor, so a failure there reaches this encoder's handleEncodeError.
        if (!buffer.terminated.get()) {
          buffer.endOfStream = true;
          buffer.submit();
          FutureHelpers.addCallback(
              FutureHelpers.nonCancellationPropagating(
                  buffer.terminationFuture),
              new TaggedDelegate(26, this),
              encoder.executor);
        } else {
          Failures.raise(
              "The buffer is submitted or canceled.");
        }
        break;
      }
      case 9 : {
        FutureCompletion.complete(((Integer)o).longValue(),
                 (CompletionHandle)this.target);
        break;
      }
      case 8 : {
        final Void ignored = (Void)o;
        FutureCompletion.complete(null,
                 (CompletionHandle)this.target);
        break;
      }
      case 7 : {
        FutureCompletion.complete((CompletionValue)o,
                 (CompletionHandle)this.target);
        break;
      }
      case 6 : {
        final Void ignored = (Void)o;
        FutureCompletion.complete(null,
                 (CompletionHandle)this.target);
        break;
      }
      case 5 : {
        final Void ignored = (Void)o;
        FutureCompletion.complete(null,
                 (CompletionHandle)this.target);
        break;
      }
      case 4 : {
        final Void ignored = (Void)o;
        FutureCompletion.complete(null,
                 (CompletionHandle)this.target);
        break;
      }
      case 26 : {
        final Void ignored = (Void)o;
        break;
      }
    }
  }

  /**
   * Only a menu other than the presenter's own is passed on; it must be a SubMenuModel with a
   * non-null item, or the cast or getClass throws, and then the callback decides. The presenter's
   * own menu, or a missing callback, gives false.
   */
  @Override
  public boolean canHandleItem(final MenuModel menu) {
    final MenuPresenterState presenter = (MenuPresenterState)this.target;
    if (menu != presenter.menu) {
      ((SubMenuModel)menu).item
          .getClass();
      final MenuCallback callback = presenter.callback;
      if (callback != null) {
        return callback.canHandleItem(menu);
      }
    }
    return false;
  }
}
