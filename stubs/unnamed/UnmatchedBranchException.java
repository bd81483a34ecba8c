// Stand-in for the exception of an exhaustive when that matched nothing.
package unnamed;

public class UnmatchedBranchException extends RuntimeException {
}
