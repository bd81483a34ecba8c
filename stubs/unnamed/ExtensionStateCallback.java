// Stand-in for an extension session's state callback.
package unnamed;

public class ExtensionStateCallback {
}
