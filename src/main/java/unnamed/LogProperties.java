package unnamed;

/**
 * Logging properties that the library's caller hands to ActionTask.getLogRecordStoreName.
 */
public interface LogProperties {
    /**
     * The one lookup an implementation must give.
     */
    String getProperty(String name);
}
