/*
 * The j$ date-time fields, each bound at class initialisation to the java.time ChronoField of the
 * same name. Support flags, ranges and validation are delegated to that constant. The
 * TemporalField methods send the call back to the accessor, so LocalDate and LocalTime decide the
 * values and refined ranges themselves.
 */
package j$.time.temporal;

/**
 * The ISO fields of java.time.temporal.ChronoField, under the same names; their ranges and
 * validation are java.time's.
 */
public enum ChronoField implements TemporalField {
    /**
     * Each name must exist in java.time.temporal.ChronoField. A name that does not would make
     * valueOf throw when this enum is initialised, and every use of the enum would then fail.
     */
    NANO_OF_SECOND, NANO_OF_DAY, MICRO_OF_SECOND, MICRO_OF_DAY, MILLI_OF_SECOND, MILLI_OF_DAY,
    SECOND_OF_MINUTE, SECOND_OF_DAY, MINUTE_OF_HOUR, MINUTE_OF_DAY, HOUR_OF_AMPM, CLOCK_HOUR_OF_AMPM,
    HOUR_OF_DAY, CLOCK_HOUR_OF_DAY, AMPM_OF_DAY, DAY_OF_WEEK, ALIGNED_DAY_OF_WEEK_IN_MONTH,
    ALIGNED_DAY_OF_WEEK_IN_YEAR, DAY_OF_MONTH, DAY_OF_YEAR, EPOCH_DAY, ALIGNED_WEEK_OF_MONTH,
    ALIGNED_WEEK_OF_YEAR, MONTH_OF_YEAR, PROLEPTIC_MONTH, YEAR_OF_ERA, YEAR, ERA, INSTANT_SECONDS,
    OFFSET_SECONDS;

    /**
     * Looked up by name once per constant and then kept, so later calls do no lookup.
     */
    private final java.time.temporal.ChronoField field = java.time.temporal.ChronoField.valueOf(name());

    public boolean isTimeBased() {
        return field.isTimeBased();
    }

    public boolean isDateBased() {
        return field.isDateBased();
    }

    /**
     * Returns the value, or throws DateTimeException when it is outside this field's range.
     */
    public long checkValidValue(long value) {
        // For example, MONTH_OF_YEAR with the value 13 throws DateTimeException.
        return field.checkValidValue(value);
    }

    public ValueRange range() {
        java.time.temporal.ValueRange range = field.range();
        // This is the general range, not one refined by a date. DAY_OF_MONTH gives
        // ValueRange.of(1, 28, 31).
        return ValueRange.of(range.getMinimum(), range.getSmallestMaximum(), range.getMaximum());
    }

    @Override
    public long getFrom(TemporalAccessor temporal) {
        // The lookup is sent back to the accessor, so LocalDate or LocalTime supply the value.
        return temporal.getLong(this);
    }

    @Override
    public boolean isSupportedBy(TemporalAccessor temporal) {
        return temporal.isSupported(this);
    }

    @Override
    public ValueRange rangeRefinedBy(TemporalAccessor temporal) {
        // The default TemporalAccessor.range and the overrides in LocalDate and LocalTime handle
        // ChronoFields themselves without calling this method, so the two never call each other in
        // a loop.
        return temporal.range(this);
    }

    @Override
    public String toString() {
        return field.toString();
    }
}
