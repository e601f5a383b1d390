package j$.time.chrono;

/**
 * A date and time of day without zone, ordered through compareTo.
 */
@SuppressWarnings("rawtypes")
public interface ChronoLocalDateTime extends Comparable {

    ChronoLocalDate toLocalDate();

    /**
     * Every date-time here is in the ISO calendar system.
     */
    default IsoChronology getChronology() {
        return IsoChronology.INSTANCE;
    }
}
