/*
 * Formats j$ temporal objects with a java.time pattern formatter. The j$ object is wrapped in a
 * java.time TemporalAccessor that maps each java.time ChronoField the formatter asks about to the
 * j$ ChronoField of the same name. Support checks and values then come from the j$ object.
 */
package j$.time.format;

import j$.time.temporal.ChronoField;
import j$.time.temporal.TemporalAccessor;

/**
 * Prints date-time objects by a pattern; java.time.format.DateTimeFormatter does the formatting,
 * reading the ChronoFields of the object it is given.
 */
public final class DateTimeFormatter {
    private final java.time.format.DateTimeFormatter formatter;

    private DateTimeFormatter(java.time.format.DateTimeFormatter formatter) {
        this.formatter = formatter;
    }

    public static DateTimeFormatter ofPattern(String pattern) {
        // Patterns are parsed by java.time, so a bad pattern throws IllegalArgumentException here
        // rather than later when formatting.
        return new DateTimeFormatter(java.time.format.DateTimeFormatter.ofPattern(pattern));
    }

    public String format(TemporalAccessor temporal) {
        return formatter.format(new java.time.temporal.TemporalAccessor() {
            @Override
            public boolean isSupported(java.time.temporal.TemporalField field) {
                // Only java.time ChronoFields can be mapped, so any other field is reported as
                // unsupported.
                return field instanceof java.time.temporal.ChronoField
                        && temporal.isSupported(ChronoField.valueOf(((java.time.temporal.ChronoField) field).name()));
            }

            @Override
            public long getLong(java.time.temporal.TemporalField field) {
                // For example, the pattern "HH:mm" on a LocalTime reads HOUR_OF_DAY and
                // MINUTE_OF_HOUR through this method.
                return temporal.getLong(ChronoField.valueOf(((java.time.temporal.ChronoField) field).name()));
            }
        });
    }
}
