/*
 * Tests j$.time.LocalDateTime against fixed instants, mostly built with ofEpochSecond at a zero
 * offset. The checks cover splitting epoch seconds into date and time, ordering and equality,
 * field access and ranges, temporal queries, and formatting.
 */
package j$.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import j$.time.chrono.IsoChronology;
import j$.time.format.DateTimeFormatter;
import j$.time.temporal.ChronoField;
import j$.time.temporal.ChronoUnit;
import j$.time.temporal.TemporalQueries;
import j$.time.temporal.TemporalQuery;

import java.time.DateTimeException;

import org.junit.Test;

public class LocalDateTimeTest {

    private static final ZoneOffset UTC = ZoneOffset.ofTotalSeconds(0);

    @Test
    public void epochSecondsSplitIntoDateAndTimeAfterTheOffset() {
        assertEquals("1969-12-31T23:59:59", LocalDateTime.ofEpochSecond(-1, 0, UTC).toString());
        // A +3600 s offset moves -1 s to local 3599 s past midnight on day 0, giving 00:59:59.
        assertEquals("1970-01-01T00:59:59", LocalDateTime.ofEpochSecond(-1, 0, ZoneOffset.ofTotalSeconds(3600)).toString());
        assertEquals("1970-01-01T00:00:00.000000500", LocalDateTime.ofEpochSecond(0, 500, UTC).toString());
        // Nanoseconds must stay below one second, so 1_000_000_000 is rejected.
        assertThrows(DateTimeException.class, () -> LocalDateTime.ofEpochSecond(0, 1_000_000_000, UTC));
        // The single-year factory is expected to give that year's last day at midnight.
        assertEquals("2024-12-31T00:00", LocalDateTime.of(2024).toString());
    }

    @Test
    public void ordersByDateThenTimeAndEqualsAgreesWithHashCode() {
        // 166,400 s is day 1 at 80,000 s, which is 22:13:20 on 1970-01-02.
        LocalDateTime earlyDayLateTime = LocalDateTime.ofEpochSecond(86_400 + 80_000, 0, UTC);
        // Day 2 at 10 s, which is 00:00:10 on 1970-01-03: a later date wins despite the earlier
        // time.
        LocalDateTime laterDayEarlyTime = LocalDateTime.ofEpochSecond(2 * 86_400 + 10, 0, UTC);
        // Same date as the first value but at 70,000 s, which is 19:26:40.
        LocalDateTime sameDayEarlier = LocalDateTime.ofEpochSecond(86_400 + 70_000, 0, UTC);
        assertTrue(earlyDayLateTime.compareTo(laterDayEarlyTime) < 0);
        // The cast makes the call use the compareTo overload that takes Object.
        assertTrue(laterDayEarlyTime.compareTo((Object) earlyDayLateTime) > 0);
        assertTrue(earlyDayLateTime.compareTo(sameDayEarlier) > 0);

        LocalDateTime same = LocalDateTime.ofEpochSecond(86_400 + 80_000, 0, UTC);
        assertEquals(0, earlyDayLateTime.compareTo(same));
        assertEquals(earlyDayLateTime, same);
        assertEquals(earlyDayLateTime.hashCode(), same.hashCode());
        assertNotEquals(earlyDayLateTime, sameDayEarlier);
    }

    @Test
    public void fieldsComeFromTheDateOrTheTime() {
        LocalDateTime dateTime = LocalDateTime.ofEpochSecond(-1, 250, UTC);
        assertEquals(31, dateTime.get(ChronoField.DAY_OF_MONTH));
        assertEquals(23, dateTime.get(ChronoField.HOUR_OF_DAY));
        assertEquals(59, dateTime.getSecond());
        assertEquals(1969, dateTime.getYear());
        assertEquals(-1L, dateTime.getLong(ChronoField.EPOCH_DAY));
        // 86,399 s times 10^9, plus 250 ns, is 86_399_000_000_250.
        assertEquals(86_399_000_000_250L, dateTime.getLong(ChronoField.NANO_OF_DAY));
        // get returns an int, and this value does not fit one, so only getLong can read it.
        assertThrows(DateTimeException.class, () -> dateTime.get(ChronoField.NANO_OF_DAY));
        assertEquals("1 - 31", dateTime.range(ChronoField.DAY_OF_MONTH).toString());
        // Epoch day 40 is 1970-02-10, and February of a non-leap year has 28 days.
        assertEquals("1 - 28", LocalDateTime.ofEpochSecond(40 * 86_400, 0, UTC).range(ChronoField.DAY_OF_MONTH).toString());
        assertEquals("0 - 23", dateTime.range(ChronoField.HOUR_OF_DAY).toString());
        assertTrue(dateTime.isSupported(ChronoField.YEAR));
        assertTrue(dateTime.isSupported(ChronoField.NANO_OF_SECOND));
        assertEquals(false, dateTime.isSupported(ChronoField.OFFSET_SECONDS));
        // A null field is answered with false rather than an exception.
        assertEquals(false, dateTime.isSupported(null));
    }

    @Test
    public void queriesAndFormatting() {
        LocalDateTime dateTime = LocalDateTime.ofEpochSecond(-1, 0, UTC);
        assertEquals(LocalDate.of(1969, 12, 31), dateTime.query(TemporalQueries.LOCAL_DATE));
        // 86,399 s of nanoseconds is 23:59:59.
        assertEquals(LocalTime.ofNanoOfDay(86_399_000_000_000L), dateTime.query(TemporalQueries.LOCAL_TIME));
        assertSame(IsoChronology.INSTANCE, dateTime.query(TemporalQueries.CHRONO));
        assertSame(ChronoUnit.NANOS, dateTime.query(TemporalQueries.PRECISION));
        // A LocalDateTime has no zone, so the zone query yields null.
        assertNull(dateTime.query(TemporalQueries.ZONE_ID));
        TemporalQuery<Long> year = temporal -> temporal.getLong(ChronoField.YEAR);
        assertEquals(1969L, dateTime.query(year));
        // The same queries answer alike on the date alone.
        assertEquals(LocalDate.of(1969, 12, 31), TemporalQueries.LOCAL_DATE.queryFrom(dateTime.toLocalDate()));
        assertNull(TemporalQueries.LOCAL_TIME.queryFrom(dateTime.toLocalDate()));

        assertEquals("31.12.1969 23:59:59", dateTime.format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss")));
    }
}
