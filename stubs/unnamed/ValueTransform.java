// Stand-in for a function from one value to another.
package unnamed;

public interface ValueTransform {
    Object transform(Object input);
}
