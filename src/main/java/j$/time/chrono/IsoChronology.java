package j$.time.chrono;

import java.io.Serializable;

/**
 * The ISO-8601 calendar system, the proleptic Gregorian calendar.
 */
public final class IsoChronology implements Serializable {
    public static final IsoChronology INSTANCE = new IsoChronology();

    private IsoChronology() {
    }

    @Override
    public String toString() {
        return "ISO";
    }
}
