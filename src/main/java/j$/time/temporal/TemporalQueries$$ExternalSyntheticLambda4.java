package j$.time.temporal;

/**
 * The offset query: a local date-time has no offset, so it gives null. LocalDateTime.query knows this instance by identity.
 */
public final class TemporalQueries$$ExternalSyntheticLambda4 implements TemporalQuery<Object> {
    public static final TemporalQueries$$ExternalSyntheticLambda4 INSTANCE = new TemporalQueries$$ExternalSyntheticLambda4();

    private TemporalQueries$$ExternalSyntheticLambda4() {
    }

    @Override
    public Object queryFrom(TemporalAccessor temporal) {
        return null;
    }
}
