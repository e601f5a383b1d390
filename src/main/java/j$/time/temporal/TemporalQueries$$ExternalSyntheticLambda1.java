package j$.time.temporal;

import j$.time.chrono.IsoChronology;

/**
 * The chronology query: ISO for anything that has a date, else null. LocalDateTime.query knows this instance by identity.
 */
public final class TemporalQueries$$ExternalSyntheticLambda1 implements TemporalQuery<IsoChronology> {
    public static final TemporalQueries$$ExternalSyntheticLambda1 INSTANCE = new TemporalQueries$$ExternalSyntheticLambda1();

    private TemporalQueries$$ExternalSyntheticLambda1() {
    }

    @Override
    public IsoChronology queryFrom(TemporalAccessor temporal) {
        return temporal.isSupported(ChronoField.EPOCH_DAY) ? IsoChronology.INSTANCE : null;
    }
}
