package j$.time;

import java.io.Serializable;

/**
 * A fixed offset from UTC; java.time checks the range (at most 18 hours either way).
 */
public final class ZoneOffset implements Serializable {
    private final java.time.ZoneOffset offset;

    private ZoneOffset(java.time.ZoneOffset offset) {
        this.offset = offset;
    }

    public static ZoneOffset ofTotalSeconds(int totalSeconds) {
        return new ZoneOffset(java.time.ZoneOffset.ofTotalSeconds(totalSeconds));
    }

    public int getTotalSeconds() {
        return offset.getTotalSeconds();
    }

    @Override
    public String toString() {
        return offset.toString();
    }
}
