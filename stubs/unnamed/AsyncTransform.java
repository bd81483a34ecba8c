// Stand-in for an asynchronous function: input to a future.
package unnamed;

public interface AsyncTransform {
    ListenableTask apply(Object input);
}
