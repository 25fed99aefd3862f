package melletec.frame.log;

import java.util.Date;

import melletec.frame.security.UserProfileInfo;

/**
 * Stand-in for the missing framework: where login, operator and error logs go.
 */
public interface ILog {
    void logLogin(UserProfileInfo uInfo);

    void logLogout(UserProfileInfo uInfo);

    void logOperator(String message);

    void logError(String sysName, String moduleName, Date logTime, String message, int level);

    /** Writes what is waiting at once. */
    void directlyLog();
}
