package j$.time.temporal;

/**
 * Asks a date-time object for a value, such as its date or its precision.
 */
public interface TemporalQuery<R> {

    R queryFrom(TemporalAccessor temporal);
}
