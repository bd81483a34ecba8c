// Stand-in for the GL renderer's input format.
package unnamed;

public enum InputFormat {
    DEFAULT,
    YUV
}
