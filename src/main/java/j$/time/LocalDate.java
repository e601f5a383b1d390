/*
 * An immutable ISO date that wraps a java.time.LocalDate and delegates its arithmetic, comparison
 * and text form to it. It is bridged to the j$ temporal types by field name: each j$ ChronoField
 * is mapped to the java.time constant of the same name. Ranges are copied into j$ ValueRange
 * objects. Fields that are not ChronoFields are handed back to the field itself.
 */
package j$.time;

import j$.time.chrono.ChronoLocalDate;
import j$.time.temporal.ChronoField;
import j$.time.temporal.TemporalField;
import j$.time.temporal.ValueRange;

import java.io.Serializable;

/**
 * A date in the ISO calendar without time of day or zone. The calendar arithmetic, field values
 * and validation are java.time.LocalDate's.
 */
public final class LocalDate implements ChronoLocalDate, Serializable {
    /**
     * These bounds wrap java.time's own extremes, so they are the same dates.
     */
    public static final LocalDate MIN = new LocalDate(java.time.LocalDate.MIN);
    public static final LocalDate MAX = new LocalDate(java.time.LocalDate.MAX);

    private final java.time.LocalDate date;

    private LocalDate(java.time.LocalDate date) {
        this.date = date;
    }

    /**
     * java.time validates the input, so a date such as 2023-02-30 throws DateTimeException.
     */
    public static LocalDate of(int year, int month, int dayOfMonth) {
        return new LocalDate(java.time.LocalDate.of(year, month, dayOfMonth));
    }

    /**
     * Epoch day 0 is 1970-01-01; TemporalQueries.LOCAL_DATE rebuilds dates through this method.
     */
    public static LocalDate ofEpochDay(long epochDay) {
        return new LocalDate(java.time.LocalDate.ofEpochDay(epochDay));
    }

    int compareTo0(LocalDate other) {
        return date.compareTo(other.date);
    }

    public int compareTo(LocalDate other) {
        return compareTo0(other);
    }

    @Override
    public boolean isSupported(TemporalField field) {
        // Date-based fields such as DAY_OF_MONTH and EPOCH_DAY are supported, while time fields
        // such as HOUR_OF_DAY are not.
        if (field instanceof ChronoField) {
            return ((ChronoField) field).isDateBased();
        }
        return field != null && field.isSupportedBy(this);
    }

    @Override
    public long getLong(TemporalField field) {
        if (field instanceof ChronoField) {
            // The field is matched by name; java.time throws UnsupportedTemporalTypeException for
            // a time field.
            return date.getLong(java.time.temporal.ChronoField.valueOf(((ChronoField) field).name()));
        }
        return field.getFrom(this);
    }

    @Override
    public ValueRange range(TemporalField field) {
        if (field instanceof ChronoField) {
            // java.time refines the range by this date. For a date in February 2024, DAY_OF_MONTH
            // gives 1 to 29, which becomes ValueRange.of(1, 29, 29).
            java.time.temporal.ValueRange range = date.range(java.time.temporal.ChronoField.valueOf(((ChronoField) field).name()));
            return ValueRange.of(range.getMinimum(), range.getSmallestMaximum(), range.getMaximum());
        }
        return field.rangeRefinedBy(this);
    }

    public int getYear() {
        return date.getYear();
    }

    @Override
    public boolean equals(Object obj) {
        // A date is equal only to another j$ LocalDate holding the same date, never to a
        // java.time.LocalDate.
        return obj instanceof LocalDate && date.equals(((LocalDate) obj).date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }

    @Override
    public String toString() {
        return date.toString();
    }
}
