package j$.time.temporal;

/**
 * The zone query: a local date-time has no zone, so it gives null. LocalDateTime.query knows this instance by identity.
 */
public final class TemporalQueries$$ExternalSyntheticLambda3 implements TemporalQuery<Object> {
    public static final TemporalQueries$$ExternalSyntheticLambda3 INSTANCE = new TemporalQueries$$ExternalSyntheticLambda3();

    private TemporalQueries$$ExternalSyntheticLambda3() {
    }

    @Override
    public Object queryFrom(TemporalAccessor temporal) {
        return null;
    }
}
