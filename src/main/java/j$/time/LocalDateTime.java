/*
 * Immutable date-time without a time zone, held as a LocalDate plus a LocalTime. Field reads,
 * ranges and queries go to the time part for time-based ChronoFields and to the date part
 * otherwise, while other fields are left to the field itself. Ordering compares the date first and
 * the time only on a tie, and equality and hashing likewise use both parts. Instances come from of
 * and ofEpochSecond, and MIN and MAX are built from the parts' own extremes.
 */
package j$.time;

import j$.time.chrono.ChronoLocalDateTime;
import j$.time.chrono.IsoChronology;
import j$.time.format.DateTimeFormatter;
import j$.time.temporal.ChronoField;
import j$.time.temporal.ChronoUnit;
import j$.time.temporal.TemporalAccessor;
import j$.time.temporal.TemporalField;
import j$.time.temporal.TemporalQueries;
import j$.time.temporal.TemporalQuery;
import j$.time.temporal.ValueRange;

import java.io.Serializable;
import java.util.Objects;

public final class LocalDateTime implements TemporalAccessor, ChronoLocalDateTime, Serializable {
    public static final LocalDateTime MAX;
    public static final LocalDateTime MIN;
    private final LocalDate date;
    private final LocalTime time;

    static {
        MIN = new LocalDateTime(LocalDate.MIN, LocalTime.MIN);
        MAX = new LocalDateTime(LocalDate.MAX, LocalTime.MAX);
    }

    /**
     * Negative, zero or positive as this is before, equal to or after the argument; e.g. the same
     * date with 10:00 against 09:00 gives a positive result from the time comparison.
     */
    public final int compareTo(ChronoLocalDateTime chronoLocalDateTime) {
        if (chronoLocalDateTime instanceof LocalDateTime) {
            LocalDateTime localDateTime = (LocalDateTime) chronoLocalDateTime;
            int cmp = this.date.compareTo0(localDateTime.date);
            return cmp == 0 ? this.time.compareTo(localDateTime.time) : cmp;
        }
        int cmp = this.date.compareTo(((LocalDateTime) chronoLocalDateTime).date);
        if (cmp == 0) {
            cmp = this.time.compareTo(((LocalDateTime) chronoLocalDateTime).time);
        }
        return cmp;
    }

    @Override
    public final Object query(TemporalQuery temporalQuery) {
        // Answers the standard queries directly: zone and offset queries give null as there is no
        // zone, precision is nanoseconds, and any other query evaluates itself against this.
        if (temporalQuery == TemporalQueries.LOCAL_DATE) {
            return this.date;
        }
        if (temporalQuery == TemporalQueries.ZONE_ID || temporalQuery == TemporalQueries.OFFSET || temporalQuery == TemporalQueries.ZONE) {
            return null;
        }
        if (temporalQuery == TemporalQueries.LOCAL_TIME) {
            return this.time;
        }
        if (temporalQuery == TemporalQueries.CHRONO) {
            return IsoChronology.INSTANCE;
        }
        if (temporalQuery == TemporalQueries.PRECISION) {
            return ChronoUnit.NANOS;
        }
        return temporalQuery.queryFrom(this);
    }

    private LocalDateTime(LocalDate localDate, LocalTime localTime) {
        this.date = localDate;
        this.time = localTime;
    }

    /**
     * Gives 31 December of the given year, at the time LocalTime.of() returns; LocalDate.of
     * validates the year.
     */
    public static LocalDateTime of(int year) {
        return new LocalDateTime(LocalDate.of(year, 12, 31), LocalTime.of());
    }

    /**
     * Shifts the UTC epoch second by the offset, then floor-divides it into an epoch day and a
     * second of day, so earlier instants fall on the earlier day. Example: epochSecond -1, nano 0
     * and a zero offset give totalSeconds -1, epochDay -1 and secondOfDay 86399, the last second
     * of the previous day.
     */
    public static LocalDateTime ofEpochSecond(long epochSecond, int nanoOfSecond, ZoneOffset zoneOffset) {
        Objects.requireNonNull(zoneOffset, "offset");
        // nanoOfSecond must lie in 0 to 999,999,999 or checkValidValue throws.
        ChronoField.NANO_OF_SECOND.checkValidValue(nanoOfSecond);
        long totalSeconds = epochSecond + zoneOffset.getTotalSeconds();
        long epochDay = Math.floorDiv(totalSeconds, 86400L);
        int secondOfDay = (int) Math.floorMod(totalSeconds, 86400L);
        LocalDate date = LocalDate.ofEpochDay(epochDay);
        // The long cast makes the multiplication run in long, so e.g. 86399 times 1,000,000,000
        // does not overflow int.
        return new LocalDateTime(date, LocalTime.ofNanoOfDay((((long) secondOfDay) * 1000000000) + nanoOfSecond));
    }

    @Override
    public final int compareTo(Object obj) {
        // A non-ChronoLocalDateTime argument throws ClassCastException.
        return compareTo((ChronoLocalDateTime) obj);
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal only to another LocalDateTime with equal date and time; other ChronoLocalDateTime
        // types are never equal.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocalDateTime)) {
            return false;
        }
        LocalDateTime localDateTime = (LocalDateTime) obj;
        return this.date.equals(localDateTime.date) && this.time.equals(localDateTime.time);
    }

    public String format(DateTimeFormatter dateTimeFormatter) {
        Objects.requireNonNull(dateTimeFormatter, "formatter");
        return dateTimeFormatter.format(this);
    }

    @Override
    public final int get(TemporalField temporalField) {
        // ChronoFields split by isTimeBased, e.g. HOUR_OF_DAY goes to the time and YEAR to the
        // date; other fields use the interface default.
        if (!(temporalField instanceof ChronoField)) {
            return TemporalAccessor.super.get(temporalField);
        }
        return ((ChronoField) temporalField).isTimeBased() ? this.time.get(temporalField) : this.date.get(temporalField);
    }

    @Override
    public final long getLong(TemporalField temporalField) {
        if (!(temporalField instanceof ChronoField)) {
            return temporalField.getFrom(this);
        }
        return ((ChronoField) temporalField).isTimeBased() ? this.time.getLong(temporalField) : this.date.getLong(temporalField);
    }

    public final int getSecond() {
        return this.time.getSecond();
    }

    public final int getYear() {
        return this.date.getYear();
    }

    public final int hashCode() {
        // XOR of both hashes, so values that are equal under equals share a hash code.
        return this.date.hashCode() ^ this.time.hashCode();
    }

    @Override
    public final boolean isSupported(TemporalField temporalField) {
        if (temporalField instanceof ChronoField) {
            ChronoField chronoField = (ChronoField) temporalField;
            // Every date-based or time-based ChronoField is supported and any other ChronoField is
            // not; a null field gives false and a custom field decides through isSupportedBy.
            if (chronoField.isDateBased() || chronoField.isTimeBased()) {
                return true;
            }
            return false;
        } else if (temporalField == null || !temporalField.isSupportedBy(this)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final ValueRange range(TemporalField temporalField) {
        if (!(temporalField instanceof ChronoField)) {
            return temporalField.rangeRefinedBy(this);
        }
        return ((ChronoField) temporalField).isTimeBased() ? this.time.range(temporalField) : this.date.range(temporalField);
    }

    @Override
    public final LocalDate toLocalDate() {
        return this.date;
    }

    public final LocalTime toLocalTime() {
        return this.time;
    }

    public final String toString() {
        // The date's text, a T, then the time's text.
        return this.date.toString() + "T" + this.time.toString();
    }
}
