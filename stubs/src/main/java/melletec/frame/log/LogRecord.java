package melletec.frame.log;

/**
 * Stand-in for the missing framework: one record added to the log of the current call.
 */
public class LogRecord {
    private final String key;
    private final Object value;

    public LogRecord(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
