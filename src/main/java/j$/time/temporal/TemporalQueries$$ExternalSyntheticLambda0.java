package j$.time.temporal;

/**
 * The zone id query: a local date-time has no zone, so it gives null. LocalDateTime.query knows this instance by identity.
 */
public final class TemporalQueries$$ExternalSyntheticLambda0 implements TemporalQuery<Object> {
    public static final TemporalQueries$$ExternalSyntheticLambda0 INSTANCE = new TemporalQueries$$ExternalSyntheticLambda0();

    private TemporalQueries$$ExternalSyntheticLambda0() {
    }

    @Override
    public Object queryFrom(TemporalAccessor temporal) {
        return null;
    }
}
