/*
 * Two table kinds, with ordinal 0 for feature combinations and 1 for capture-session tables.
 */
package unnamed;

public enum TableType {
    FEATURE_COMBINATION_TABLE,
    CAPTURE_SESSION_TABLES
}
