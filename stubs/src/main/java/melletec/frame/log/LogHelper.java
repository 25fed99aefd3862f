package melletec.frame.log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the missing framework: the log records of the current call.
 */
public class LogHelper {
    private static final ThreadLocal<List<LogRecord>> RECORDS = ThreadLocal.withInitial(ArrayList::new);

    public static void addLogRecord(LogRecord record) {
        RECORDS.get().add(record);
    }

    public static List<LogRecord> getLogRecords() {
        return RECORDS.get();
    }

    public static void clear() {
        RECORDS.remove();
    }
}
