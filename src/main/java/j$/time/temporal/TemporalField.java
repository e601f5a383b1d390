package j$.time.temporal;

/**
 * A field of date-time, such as month-of-year or minute-of-hour.
 */
public interface TemporalField {

    long getFrom(TemporalAccessor temporal);

    boolean isSupportedBy(TemporalAccessor temporal);

    ValueRange rangeRefinedBy(TemporalAccessor temporal);
}
