package j$.time.temporal;

import java.time.temporal.UnsupportedTemporalTypeException;

/**
 * Read access to the fields of a date, a time or both.
 */
public interface TemporalAccessor {

    boolean isSupported(TemporalField field);

    long getLong(TemporalField field);

    /**
     * A ChronoField's own range when it is supported; other fields refine theirs for this object.
     */
    default ValueRange range(TemporalField field) {
        if (field instanceof ChronoField) {
            if (isSupported(field)) {
                return ((ChronoField) field).range();
            }
            throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
        }
        return field.rangeRefinedBy(this);
    }

    /**
     * The value as an int, checked against the field's range here.
     */
    default int get(TemporalField field) {
        return range(field).checkValidIntValue(getLong(field), field);
    }

    default <R> R query(TemporalQuery<R> query) {
        return query.queryFrom(this);
    }
}
