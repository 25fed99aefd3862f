package melletec.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the missing framework: date arithmetic.
 */
public class DateUtil {
    public static Date add(Date date, int calendarField, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(calendarField, amount);
        return calendar.getTime();
    }
}
