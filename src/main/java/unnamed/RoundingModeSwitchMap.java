/*
 * Maps each RoundingMode ordinal to a case number from 1 to 8 so that code can switch on plain
 * ints. The array is sized from values(), so every constant has a slot, and unassigned slots stay
 * 0.
 */
package unnamed;

import java.math.RoundingMode;

public abstract class RoundingModeSwitchMap {
    public static final int[] CASE_BY_ORDINAL = new int[RoundingMode.values().length];

    static {
        // Each assignment has its own try, so a missing constant leaves the other cases set.
        try {
            CASE_BY_ORDINAL[RoundingMode.UNNECESSARY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[RoundingMode.FLOOR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[RoundingMode.CEILING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[RoundingMode.DOWN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[RoundingMode.UP.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[RoundingMode.HALF_EVEN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[RoundingMode.HALF_UP.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_BY_ORDINAL[RoundingMode.HALF_DOWN.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
