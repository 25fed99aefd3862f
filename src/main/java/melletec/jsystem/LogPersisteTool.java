/*
 * Collects login, logout, operator and error log records and writes them through LogBusiness,
 * either at once or, when the BatchSaveLogs property is true, by buffering them in four lists that
 * a background Timer drains on a fixed interval. Each public note method builds or accepts a
 * record, then either appends it to its buffer under that buffer's lock or calls the matching
 * single-record LogBusiness method. directlyLog drains every buffer and hands each non-empty
 * snapshot to the list-taking LogBusiness methods. setLogBusiness must be called before any record
 * is noted or flushed, init starts the timer, and destory stops it and flushes what is left.
 */
package melletec.jsystem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import melletec.frame.security.UserProfileInfo;
import melletec.jsystem.business.LogBusiness;
import melletec.jsystem.schema.NetErrorlog;
import melletec.jsystem.schema.NetLoginlog;
import melletec.jsystem.schema.NetOperatorlog;
import melletec.util.RandomGUID;
import melletec.util.SpringContextUtil;

import org.apache.log4j.Logger;

public class LogPersisteTool {
    private static final Logger logger = Logger.getLogger(LogPersisteTool.class);
    /**
     * Both settings are read once, when the instance is constructed; the interval is counted in
     * seconds.
     */
    private final boolean isBatchSaveLogs = Boolean.parseBoolean(SpringContextUtil.getContextProperty("BatchSaveLogs"));
    private final int checkInterval = Integer.parseInt(SpringContextUtil.getContextProperty("SaveLogInterval"));
    private static final int MIN_CHECK_INTERVAL = 10;

    private final List<NetLoginlog> loginLogs = new ArrayList<NetLoginlog>();
    private final List<NetLoginlog> logoutLogs = new ArrayList<NetLoginlog>();
    private final List<NetOperatorlog> operatorLogs = new ArrayList<NetOperatorlog>();
    private final List<NetErrorlog> errorLogs = new ArrayList<NetErrorlog>();

    /**
     * These locks are static, so all instances share them; login and logout buffers use one lock
     * because they are always drained together.
     */
    private static final Integer lockLoginoutLog = new Integer(1);
    private static final Integer lockOperatorLog = new Integer(1);
    private static final Integer lockErrorLog = new Integer(1);

    private LogBusiness logBusiness;
    private Timer timer;

    public void init() {
        if (isBatchSaveLogs) {
            // Intervals below 10 seconds are raised to 10; e.g. SaveLogInterval 5 gives a first
            // flush after 10000 ms and then one every 10000 ms.
            final int interval = Math.max(MIN_CHECK_INTERVAL, checkInterval);
            logger.info(String.format("启动延迟持久化日志功能，间隔%s秒持久化一次日志信息", interval));
            timer = new Timer("LogPersisteTool");
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Catching here keeps one failed flush from ending the Timer thread, because
                    // an uncaught exception in a TimerTask stops all of its later runs.
                    try {
                        directlyLog();
                    } catch (Exception ex) {
                        logger.error(ex.getMessage(), ex);
                    }
                }
            }, interval * 1000, interval * 1000);
        }
    }

    /**
     * 立即开始持久化日志信息
     */
    public void directlyLog() {
        persisteloginoutLogs();
        persisteOperatorLogs();
        persisteErrorLogs();
    }

    public void destory() {
        // Cancelling first means no later scheduled run starts after the final flush; with
        // batching off the buffers stay empty and the flush writes nothing.
        if (isBatchSaveLogs && timer != null) {
            timer.cancel();
        }
        directlyLog();
    }

    public NetLoginlog noteLoginLog(UserProfileInfo uInfo) {
        NetLoginlog log = new NetLoginlog();
        log.setId(RandomGUID.newGuid32());
        // The profile's user id must parse as an int, or NumberFormatException is thrown before
        // anything is recorded.
        log.setUserId(Integer.parseInt(uInfo.getUserId()));
        log.setLoginName(uInfo.getUserName());
        log.setLoginTime(new Date());
        log.setDeviceName("");
        log.setState(0);
        if (uInfo.getRequestIP().indexOf(":") != -1) {
            log.setHostName(uInfo.getRequestIP().substring(0, uInfo.getRequestIP().indexOf(":")));
            log.setIpAddress(uInfo.getRequestIP().substring(uInfo.getRequestIP().indexOf(":") + 1));
        } else {
            log.setHostName(uInfo.getRequestIP());
            log.setIpAddress(uInfo.getRequestIP());
        }
        // The id set above is returned to LogBusiness, which keys it by session token to find this
        // row again at logout.
        noteLoginLog(log);
        return log;
    }

    public void noteLoginLog(NetLoginlog log) {
        if (isBatchSaveLogs) {
            synchronized (lockLoginoutLog) {
                loginLogs.add(log);
            }
        } else {
            logBusiness.logLogin(log);
        }
    }

    /**
     * The logout record carries only the login record's id, the logout time and the login name,
     * because LogBusiness writes it as an update of the row created at login.
     */
    public NetLoginlog noteLogoutLog(String logId, UserProfileInfo uInfo) {
        NetLoginlog log = new NetLoginlog();
        log.setId(logId);
        log.setLogoutTime(new Date());
        log.setLoginName(uInfo.getLoginId());
        noteLogoutLog(log);
        return log;
    }

    public void noteLogoutLog(NetLoginlog log) {
        if (isBatchSaveLogs) {
            synchronized (lockLoginoutLog) {
                logoutLogs.add(log);
            }
        } else {
            logBusiness.logLogout(log);
        }
    }

    private void persisteloginoutLogs() {
        List<NetLoginlog> inList = null;
        List<NetLoginlog> outList = null;
        // Copying and clearing under the lock takes a snapshot, so new records can be noted while
        // the database write runs outside the lock; cleared entries are not put back if that write
        // throws.
        synchronized (lockLoginoutLog) {
            inList = new ArrayList<NetLoginlog>(loginLogs);
            loginLogs.clear();
            outList = new ArrayList<NetLoginlog>(logoutLogs);
            logoutLogs.clear();
        }

        // Logins are written before logouts, so a session opened and closed within one interval
        // already has its inserted row when the logout update runs.
        if (inList != null && !inList.isEmpty()) {
            logBusiness.logLogin(inList);
        }
        if (outList != null && !outList.isEmpty()) {
            logBusiness.logLogout(outList);
        }
    }

    public NetOperatorlog noteOperatorLog(int userID, String loginName, String sysName, Date logTime, String hostIP, String message) {
        NetOperatorlog log = new NetOperatorlog();
        log.setId(RandomGUID.newGuid32());
        log.setUserId(userID);
        log.setUserName(loginName);
        log.setDescription(message);
        // Same host:ip split as for login records.
        if (hostIP.indexOf(":") != -1) {
            log.setHostName(hostIP.substring(0, hostIP.indexOf(":")));
            log.setIpAddress(hostIP.substring(hostIP.indexOf(":") + 1));
        } else {
            log.setHostName(hostIP);
            log.setIpAddress(hostIP);
        }
        log.setSysName(sysName);
        log.setLogTime(logTime);
        noteOperatorLog(log);
        return log;
    }

    public void noteOperatorLog(NetOperatorlog log) {
        if (isBatchSaveLogs) {
            synchronized (lockOperatorLog) {
                operatorLogs.add(log);
            }
        } else {
            logBusiness.logOperator(log);
        }
    }

    private void persisteOperatorLogs() {
        List<NetOperatorlog> list = null;
        // Same snapshot-then-write pattern as the login and logout buffers, under this buffer's
        // own lock.
        synchronized (lockOperatorLog) {
            list = new ArrayList<NetOperatorlog>(operatorLogs);
            operatorLogs.clear();
        }
        if (list != null && !list.isEmpty()) {
            logBusiness.logOperator(list);
        }
    }

    public NetErrorlog noteErrorLog(String sysName, String moduleName, Date logTime, String message, int level) {
        NetErrorlog log = new NetErrorlog();
        log.setId(RandomGUID.newGuid32());
        log.setSysName(sysName);
        log.setModuleName(moduleName);
        log.setDescription(message);
        log.setLogTime(logTime);
        log.setErrLevel(level);
        noteErrorLog(log);
        return log;
    }

    public void noteErrorLog(NetErrorlog log) {
        if (isBatchSaveLogs) {
            synchronized (lockErrorLog) {
                errorLogs.add(log);
            }
        } else {
            logBusiness.logError(log);
        }
    }

    private void persisteErrorLogs() {
        List<NetErrorlog> list = null;
        synchronized (lockErrorLog) {
            list = new ArrayList<NetErrorlog>(errorLogs);
            errorLogs.clear();
        }
        if (list != null && !list.isEmpty()) {
            logBusiness.logError(list);
        }
    }

    public LogBusiness getLogBusiness() {
        return logBusiness;
    }

    /**
     * Every note and flush path ends in this object, so it must be set before init and before the
     * first note call.
     */
    public void setLogBusiness(LogBusiness logBusiness) {
        this.logBusiness = logBusiness;
    }
}
