/*
 * The three outcomes for an interrupted download: start again, cancel, or fail.
 */
package unnamed;

/** What restartOrCancel does with an interrupted download. */
public enum RestartAction {
    RESTART, CANCEL, FAIL
}
