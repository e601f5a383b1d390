package j$.time.temporal;

/**
 * The precision query: NANOS for anything that has a time of day, else null. LocalDateTime.query knows this instance by identity.
 */
public final class TemporalQueries$$ExternalSyntheticLambda2 implements TemporalQuery<ChronoUnit> {
    public static final TemporalQueries$$ExternalSyntheticLambda2 INSTANCE = new TemporalQueries$$ExternalSyntheticLambda2();

    private TemporalQueries$$ExternalSyntheticLambda2() {
    }

    @Override
    public ChronoUnit queryFrom(TemporalAccessor temporal) {
        return temporal.isSupported(ChronoField.NANO_OF_DAY) ? ChronoUnit.NANOS : null;
    }
}
