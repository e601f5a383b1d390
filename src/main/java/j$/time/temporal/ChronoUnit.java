package j$.time.temporal;

/**
 * Units of date-time; a LocalDateTime's precision is NANOS.
 */
public enum ChronoUnit {
    NANOS
}
