// Stand-in for the camera pipeline's capture-session handle that a session factory returns.
package unnamed;

public interface SessionHandle {
}
