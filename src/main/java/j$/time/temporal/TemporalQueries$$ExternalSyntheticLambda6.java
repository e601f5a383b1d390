package j$.time.temporal;

import j$.time.LocalTime;

/**
 * The local time query: the time of anything that has a nano-of-day, else null. LocalDateTime.query knows this instance by identity.
 */
public final class TemporalQueries$$ExternalSyntheticLambda6 implements TemporalQuery<LocalTime> {
    public static final TemporalQueries$$ExternalSyntheticLambda6 INSTANCE = new TemporalQueries$$ExternalSyntheticLambda6();

    private TemporalQueries$$ExternalSyntheticLambda6() {
    }

    @Override
    public LocalTime queryFrom(TemporalAccessor temporal) {
        return temporal.isSupported(ChronoField.NANO_OF_DAY) ? LocalTime.ofNanoOfDay(temporal.getLong(ChronoField.NANO_OF_DAY)) : null;
    }
}
