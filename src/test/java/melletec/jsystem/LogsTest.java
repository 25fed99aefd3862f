/*
 * Checks what the logging layer writes to NET_OPERATORLOG and NET_ERRORLOG when business calls run
 * through the shared Spring context. It also checks that a batching LogPersisteTool holds rows
 * back until it is destroyed. Every result is read straight from the database with plain SQL.
 */
package melletec.jsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Date;
import java.util.List;
import java.util.Map;

import melletec.ContextTestBase;
import melletec.frame.security.UserProfileInfo;
import melletec.jsystem.business.LogBusiness;
import melletec.juum.business.AuthBusiness;
import melletec.juum.services.UUMSystemService;
import melletec.util.ThreadLocalUtil;

import org.junit.Test;

public class LogsTest extends ContextTestBase {
    private final UUMSystemService uum = bean(UUMSystemService.class);

    @Test
    public void loggedBusinessCallsOfALoggedInUserWriteOperatorRowsWithTheirRecords() throws Exception {
        AuthBusiness auth = bean(AuthBusiness.class);
        String operator = createUser("olga", "");
        String tripped = createUser("pete", "");
        UserProfileInfo session = auth.userLogin(operator, "pw", false);
        UserProfileInfo victim = auth.userLogin(tripped, "pw", false);
        // Business calls read the acting user from this thread-local token, so the tripout below
        // is logged under the operator's USER_ID.
        ThreadLocalUtil.set("UserToken", session.getUserToken());

        uum.uumTripoutUser(victim.getUserToken());
        // Exactly one row is expected afterwards, which shows that listing online users writes no
        // operator row.
        uum.uumGetOnlineUsers("");
        List<Map<String, Object>> logs = rows("SELECT * FROM NET_OPERATORLOG WHERE USER_ID = ?", userId(operator));
        assertEquals(1, logs.size());
        assertEquals("UserBusiness.tripoutUsers [LOGIN_NAMES=" + tripped + "]", logs.get(0).get("DESCRIPTION"));
        assertEquals("127.0.0.1", logs.get(0).get("IP_ADDRESS"));
    }

    @Test
    public void failingBusinessCallsWriteErrorRowsFromTheMinimumLevel() throws Exception {
        String login = createUser("quinn", "");
        String duplicate = "<User><LOGIN_NAME>" + login + "</LOGIN_NAME></User>";
        String sql = "SELECT * FROM NET_ERRORLOG WHERE MODULE_NAME = 'UserBusiness' AND DESCRIPTION = '用户帐号已存在!'";
        LogBusiness logs = bean(LogBusiness.class);
        // With a minimum of 10 the duplicate-login error writes one row; raising it to 11 writes
        // none, so the count stays at 1 on both passes.
        for (int minLevel : new int[] { 10, 11 }) {
            logs.setMinLogLevel(minLevel);
            try {
                uum.uumCreateUser("User", duplicate);
                // fail() throws AssertionError, which the catch of Exception does not take, so a
                // call that wrongly succeeds still fails the test.
                fail();
            } catch (Exception expected) {
                assertEquals(1, rows(sql).size());
            }
        }
    }

    @Test
    public void batchedLogsAreWrittenOnFlush() throws Exception {
        // The tool reads the property when it is constructed, so clearing it right after keeps it
        // from reaching other code.
        System.setProperty("BatchSaveLogs", "true");
        LogPersisteTool tool = new LogPersisteTool();
        System.clearProperty("BatchSaveLogs");
        tool.setLogBusiness(bean(LogBusiness.class));
        tool.noteOperatorLog(7, "batch", "", new Date(), "host:10.0.0.9", "queued");
        tool.noteErrorLog("", "Batch", new Date(), "queued", 20);
        String sql = "SELECT * FROM NET_OPERATORLOG WHERE USER_NAME = 'batch'";
        // Nothing is written while the rows wait in the batch.
        assertEquals(0, rows(sql).size());
        // destory flushes both the queued operator row and the queued error row.
        tool.destory();
        assertEquals(1, rows(sql).size());
        assertEquals(1, rows("SELECT * FROM NET_ERRORLOG WHERE MODULE_NAME = 'Batch'").size());
    }
}
