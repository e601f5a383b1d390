package j$.time.temporal;

import j$.time.LocalDate;

/**
 * The local date query: the date of anything that has an epoch day, else null. LocalDateTime.query knows this instance by identity.
 */
public final class TemporalQueries$$ExternalSyntheticLambda5 implements TemporalQuery<LocalDate> {
    public static final TemporalQueries$$ExternalSyntheticLambda5 INSTANCE = new TemporalQueries$$ExternalSyntheticLambda5();

    private TemporalQueries$$ExternalSyntheticLambda5() {
    }

    @Override
    public LocalDate queryFrom(TemporalAccessor temporal) {
        return temporal.isSupported(ChronoField.EPOCH_DAY) ? LocalDate.ofEpochDay(temporal.getLong(ChronoField.EPOCH_DAY)) : null;
    }
}
