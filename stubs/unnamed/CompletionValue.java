// Stand-in for a value a completed future carries.
package unnamed;

public class CompletionValue {
}
