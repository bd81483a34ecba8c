// Stand-in for the error of a camera whose info cannot be read.
package unnamed;

public class CameraQueryException extends Exception {
    public CameraQueryException(String message) {
        super(message);
    }
}
