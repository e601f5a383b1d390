package j$.time.temporal;

import j$.time.LocalDate;
import j$.time.LocalTime;
import j$.time.chrono.IsoChronology;

/**
 * The common queries. LocalDateTime.query knows each instance by identity.
 */
public final class TemporalQueries {

    /** The zone id query: a local date-time has no zone, so it gives null. */
    public static final TemporalQuery<Object> ZONE_ID = temporal -> null;

    /** The chronology query: ISO for anything that has a date, else null. */
    public static final TemporalQuery<IsoChronology> CHRONO =
            temporal -> temporal.isSupported(ChronoField.EPOCH_DAY) ? IsoChronology.INSTANCE : null;

    /** The precision query: NANOS for anything that has a time of day, else null. */
    public static final TemporalQuery<ChronoUnit> PRECISION =
            temporal -> temporal.isSupported(ChronoField.NANO_OF_DAY) ? ChronoUnit.NANOS : null;

    /** The zone query: a local date-time has no zone, so it gives null. */
    public static final TemporalQuery<Object> ZONE = temporal -> null;

    /** The offset query: a local date-time has no offset, so it gives null. */
    public static final TemporalQuery<Object> OFFSET = temporal -> null;

    /** The local date query: the date of anything that has an epoch day, else null. */
    public static final TemporalQuery<LocalDate> LOCAL_DATE = temporal -> temporal.isSupported(ChronoField.EPOCH_DAY)
            ? LocalDate.ofEpochDay(temporal.getLong(ChronoField.EPOCH_DAY)) : null;

    /** The local time query: the time of anything that has a nano-of-day, else null. */
    public static final TemporalQuery<LocalTime> LOCAL_TIME = temporal -> temporal.isSupported(ChronoField.NANO_OF_DAY)
            ? LocalTime.ofNanoOfDay(temporal.getLong(ChronoField.NANO_OF_DAY)) : null;

    private TemporalQueries() {
    }
}
