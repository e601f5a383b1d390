package j$.time.chrono;

import j$.time.temporal.TemporalAccessor;

/**
 * A date without time of day or zone, in some calendar system.
 */
public interface ChronoLocalDate extends TemporalAccessor {
}
