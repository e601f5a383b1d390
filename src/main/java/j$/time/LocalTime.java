/*
 * An immutable time of day that wraps a java.time.LocalTime and reads its fields through the j$
 * ChronoField names. Only time-based fields are supported, and java.time both reads their values
 * and rejects the date fields. TemporalQueries.LOCAL_TIME builds instances from a nano-of-day.
 */
package j$.time;

import j$.time.temporal.ChronoField;
import j$.time.temporal.TemporalAccessor;
import j$.time.temporal.TemporalField;

import java.io.Serializable;

/**
 * A time of day to the nanosecond, without date or zone. Field values and validation are
 * java.time.LocalTime's.
 */
public final class LocalTime implements TemporalAccessor, Serializable {
    /**
     * MIN is midnight and MAX is one nanosecond before midnight, as in java.time.
     */
    public static final LocalTime MIN = new LocalTime(java.time.LocalTime.MIN);
    public static final LocalTime MAX = new LocalTime(java.time.LocalTime.MAX);

    private final java.time.LocalTime time;

    private LocalTime(java.time.LocalTime time) {
        this.time = time;
    }

    /**
     * The start of the day, 00:00.
     */
    public static LocalTime of() {
        // Returns the shared MIN instance, not a new object.
        return MIN;
    }

    public static LocalTime ofNanoOfDay(long nanoOfDay) {
        // Accepts 0 to 86,399,999,999,999; for example, 3,600,000,000,000 gives 01:00, and a value
        // outside that range throws DateTimeException.
        return new LocalTime(java.time.LocalTime.ofNanoOfDay(nanoOfDay));
    }

    public int compareTo(LocalTime other) {
        return time.compareTo(other.time);
    }

    @Override
    public boolean isSupported(TemporalField field) {
        if (field instanceof ChronoField) {
            return ((ChronoField) field).isTimeBased();
        }
        return field != null && field.isSupportedBy(this);
    }

    @Override
    public long getLong(TemporalField field) {
        if (field instanceof ChronoField) {
            // Lookup by name; java.time rejects date fields such as YEAR with
            // UnsupportedTemporalTypeException.
            return time.getLong(java.time.temporal.ChronoField.valueOf(((ChronoField) field).name()));
        }
        return field.getFrom(this);
    }

    public int getSecond() {
        return time.getSecond();
    }

    @Override
    public boolean equals(Object obj) {
        // A time is equal only to another j$ LocalTime that holds the same time.
        return obj instanceof LocalTime && time.equals(((LocalTime) obj).time);
    }

    @Override
    public int hashCode() {
        return time.hashCode();
    }

    @Override
    public String toString() {
        return time.toString();
    }
}
