/*
 * Implements the ILog entry points by turning user sessions, operator messages and error messages
 * into log records and passing them to LogPersisteTool, which either buffers them or calls back
 * into this class's record-taking overloads to write them through the DAO. The single-record
 * overloads and the logout list overload catch and log write failures; the login, operator and
 * error list overloads let exceptions reach their caller, which in batch mode is the flush in
 * LogPersisteTool. token2LogId ties a session token to its login record's id so that logout can
 * update the same row.
 */
package melletec.jsystem.business;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import melletec.frame.business.BaseBusiness;
import melletec.frame.log.ILog;
import melletec.frame.security.UserProfileInfo;
import melletec.jsystem.LogPersisteTool;
import melletec.jsystem.schema.NetErrorlog;
import melletec.jsystem.schema.NetLoginlog;
import melletec.jsystem.schema.NetOperatorlog;
import melletec.juum.IUserAuthentication;
import melletec.util.ThreadLocalUtil;

import org.apache.log4j.Logger;

public class LogBusiness extends BaseBusiness implements ILog {
    private static Logger logger = Logger.getLogger(LogBusiness.class);
    /** token到日志主键的映射 */
    private final Map<String, String> token2LogId = new ConcurrentHashMap<String, String>();

    private IUserAuthentication userAuthentication;
    private LogPersisteTool logPersisteTool;
    /**
     * Error messages with a level below this are dropped; it defaults to 10 and can be changed
     * through setMinLogLevel.
     */
    private int minLogLevel = 10;

    /**
     * {@inheritDoc}
     */
    @Override
    public void logLogin(UserProfileInfo uInfo) {
        if (uInfo == null) {
            logger.warn("userInfo为null");
            return;
        }

        // The tool assigns the record id; storing it per token is what lets logLogout find the
        // row, and a second login with the same token replaces the earlier mapping.
        NetLoginlog log = logPersisteTool.noteLoginLog(uInfo);
        token2LogId.put(uInfo.getUserToken(), log.getId());
    }

    public void logLogin(NetLoginlog log) {
        try {
            getDao().saveBusinessObjs(log);
            logger.info("用户:" + log.getLoginName() + "登录");
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    public void logLogin(List<NetLoginlog> list) {
        // The whole batch is inserted in one call on a copy of the list, and the per-user log
        // lines are written only after that insert returns.
        getDao().getSession().insertObjList(new ArrayList<NetLoginlog>(list), NetLoginlog.class, false);
        for (NetLoginlog log : list) {
            logger.info("用户:" + log.getLoginName() + "登录");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void logLogout(UserProfileInfo uInfo) {
        if (uInfo == null) {
            logger.warn("userInfo为null");
            return;
        }

        // remove makes logout one-shot per token: a repeated logout, or one whose login was never
        // recorded, finds no id and only logs an error.
        String logId = token2LogId.remove(uInfo.getUserToken());
        if (logId == null) {
            logger.error("用户:" + uInfo.getLoginId() + "已经退出或未登录");
            return;
        }

        this.logPersisteTool.noteLogoutLog(logId, uInfo);
    }

    public void logLogout(NetLoginlog log) {
        try {
            // Written as an update keyed by the record's id rather than an insert, since the row
            // was created when the login was recorded.
            getDao().updateBusinessObjs(true, log);
            logger.info("用户:" + log.getLoginName() + "退出");
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    public void logLogout(List<NetLoginlog> list) {
        try {
            getDao().updateBusinessObjsCol(true, list);
            for (NetLoginlog log : list) {
                logger.info("用户:" + log.getLoginName() + "退出");
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void logOperator(String message) {
        // Token and client IP are read from thread-local values for the current thread; with no
        // token, or no user for that token, nothing is logged.
        String token = (String) ThreadLocalUtil.get("UserToken");
        if (token == null) {
            logger.error("token为null");
            return;
        }

        UserProfileInfo userInfo = userAuthentication.getUserByToken(token);
        if (userInfo == null) {
            logger.error("userInfo为null");
            return;
        }

        String ip = (String) ThreadLocalUtil.get("ClientIp");
        // A missing IP becomes the placeholder "未知", which has no colon, so the tool stores it as
        // both host name and IP address.
        ip = (ip == null) ? "未知" : ip;
        // The user id must parse as an int; the system name is always passed as empty.
        logPersisteTool.noteOperatorLog(Integer.parseInt(userInfo.getUserId()), userInfo.getUserName(), "", new Date(), ip, message);
    }

    public void logOperator(NetOperatorlog log) {
        try {
            getDao().saveBusinessObjs(log);
            logger.debug("用户:" + log.getUserName() + ",操作信息:" + log.getDescription());
        } catch (SQLException ex) {
            logger.error(ex.getMessage(), ex);
        }
    }

    public void logOperator(List<NetOperatorlog> list) {
        getDao().getSession().insertObjList(new ArrayList<NetOperatorlog>(list), NetOperatorlog.class, false);
        for (NetOperatorlog log : list) {
            logger.debug("用户:" + log.getUserName() + ",操作信息:" + log.getDescription());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void logError(String sysName, String moduleName, Date logTime, String message, int level) {
        // 如果级别小于最小级别，则忽略
        if (level < minLogLevel) {
            return;
        }

        // With the default minimum of 10, level 5 is dropped and level 10 or higher reaches the
        // tool, which stores it as the record's errLevel.
        logPersisteTool.noteErrorLog(sysName, moduleName, logTime, message, level);
    }

    public void logError(NetErrorlog log) {
        try {
            getDao().saveBusinessObjs(log);
            logger.debug("模块:" + log.getModuleName() + ",异常信息:" + log.getDescription());
        } catch (SQLException ex) {
            logger.error(ex.getMessage(), ex);
        }
    }

    public void logError(List<NetErrorlog> list) {
        getDao().getSession().insertObjList(new ArrayList<NetErrorlog>(list), NetErrorlog.class, false);
        for (NetErrorlog log : list) {
            logger.debug("模块:" + log.getModuleName() + ",异常信息:" + log.getDescription());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void directlyLog() {
        // Forces an immediate flush of every buffered record, independent of the timer.
        logPersisteTool.directlyLog();
    }

    /**
     * @return the minLogLevel
     */
    public int getMinLogLevel() {
        return minLogLevel;
    }

    /**
     * @param minLogLevel the minLogLevel to set
     */
    public void setMinLogLevel(int minLogLevel) {
        this.minLogLevel = minLogLevel;
    }

    /**
     * @return the userAuthentication
     */
    public IUserAuthentication getUserAuthentication() {
        return userAuthentication;
    }

    /**
     * @param userAuthentication the userAuthentication to set
     */
    public void setUserAuthentication(IUserAuthentication userAuthentication) {
        this.userAuthentication = userAuthentication;
    }

    /**
     * @return the logPersisteTool
     */
    public LogPersisteTool getLogPersisteTool() {
        return logPersisteTool;
    }

    /**
     * @param logPersisteTool the logPersisteTool to set
     */
    public void setLogPersisteTool(LogPersisteTool logPersisteTool) {
        this.logPersisteTool = logPersisteTool;
    }
}
