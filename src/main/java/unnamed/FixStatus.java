/*
 * Four status values in declaration order, with ordinals running from 0 for Unknown to 3 for
 * NotFixed.
 */
package unnamed;

public enum FixStatus {
    Unknown,
    Fixed,
    NotApplicable,
    NotFixed
}
