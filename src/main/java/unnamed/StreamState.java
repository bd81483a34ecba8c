/*
 * Component contract reporting whether a stream is active and its frame count.
 */
package unnamed;

public interface StreamState extends BaseComponent {

    boolean isActive();

    int getFrameCount();
}
