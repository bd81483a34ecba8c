// Stand-in for the Flutter embedding's activity-aware plugin: told when the host activity comes and goes.
package unnamed;

public interface ActivityAttachmentListener {
    void onAttachedToActivity(HostActivity activity);

    void onDetachedFromActivity();
}
