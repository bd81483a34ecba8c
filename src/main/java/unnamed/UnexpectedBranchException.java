package unnamed;

/** A switch met a value none of its branches names. */
public final class UnexpectedBranchException extends RuntimeException {
}
