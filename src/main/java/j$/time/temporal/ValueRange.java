package j$.time.temporal;

import java.io.Serializable;
import java.time.DateTimeException;

/**
 * The valid values of a field, from a fixed minimum to a maximum that may vary (28 to 31 days in a
 * month). Kept as a java.time.temporal.ValueRange.
 */
public final class ValueRange implements Serializable {
    private final java.time.temporal.ValueRange range;

    private ValueRange(java.time.temporal.ValueRange range) {
        this.range = range;
    }

    public static ValueRange of(long min, long maxSmallest, long maxLargest) {
        return new ValueRange(java.time.temporal.ValueRange.of(min, maxSmallest, maxLargest));
    }

    /**
     * Returns the value as an int, or throws when the range does not fit an int or lacks the value.
     */
    public int checkValidIntValue(long value, TemporalField field) {
        if (!range.isIntValue() || !range.isValidValue(value)) {
            throw new DateTimeException("Invalid value for " + field + " (valid values " + this + "): " + value);
        }
        return (int) value;
    }

    @Override
    public String toString() {
        return range.toString();
    }
}
