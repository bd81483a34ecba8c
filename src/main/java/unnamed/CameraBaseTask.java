/*
 * Abstract base type that adds no members of its own to TaskLaunchers.
 */
package unnamed;

public abstract class CameraBaseTask extends TaskLaunchers {}
