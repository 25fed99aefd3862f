/*
 * Drives the login rules of UserLocalAuthentication. It covers how a second login of one account
 * is handled under UserAuthType 1, 2 and 3, the MaxLoginNum limit, logouts by account and by
 * address, and profile refresh. It also covers idle-session expiry and validation when function
 * codes cannot be read. Each test builds its own instance through authentication, so sessions
 * don't mix between tests, while users and rows live in the shared database. loginFrom sets the
 * caller's address before each login, and expectRefusal checks the message of a refused one.
 */
package melletec.juum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import melletec.ContextTestBase;
import melletec.frame.exception.OperException;
import melletec.frame.security.UserProfileInfo;
import melletec.jsystem.business.LogBusiness;
import melletec.juum.business.AuthBusiness;
import melletec.juum.business.UserBusiness;
import melletec.juum.services.AuthService;
import melletec.juum.services.UUMSystemService;
import melletec.util.ThreadLocalUtil;

import org.junit.Test;

/**
 * The login rules, each with the settings it reads, on a new local authentication joined to the
 * context's beans.
 */
public class UserLocalAuthenticationTest extends ContextTestBase {
    /**
     * Settings arrive as name/value pairs and exist as system properties only while the
     * constructor runs. Clearing them afterwards keeps other instances on the defaults, so each
     * instance keeps what it read at construction.
     */
    private static UserLocalAuthentication authentication(String... settings) {
        for (int i = 0; i < settings.length; i += 2) {
            System.setProperty(settings[i], settings[i + 1]);
        }
        UserLocalAuthentication auth = new UserLocalAuthentication();
        for (int i = 0; i < settings.length; i += 2) {
            System.clearProperty(settings[i]);
        }
        // The instance is not a context bean, so its business collaborators are set by hand.
        auth.setUserBusiness(bean(UserBusiness.class));
        auth.setLogBusiness(bean(LogBusiness.class));
        return auth;
    }

    private static UserProfileInfo loginFrom(UserLocalAuthentication auth, String ip, String login, boolean direct) throws Exception {
        ThreadLocalUtil.set("ClientIp", "host:" + ip);
        return auth.userLogin(login, "pw", direct);
    }

    private static void expectRefusal(UserLocalAuthentication auth, String login, boolean direct, String message) {
        try {
            // Always tries from 10.0.0.2. fail() throws AssertionError, which escapes the catch of
            // Exception.
            loginFrom(auth, "10.0.0.2", login, direct);
            fail();
        } catch (Exception ex) {
            assertEquals(message, ex.getMessage());
        }
    }

    @Test
    public void removeOldRuleAsksThenLogsTheOldSessionOut() throws Exception {
        UserLocalAuthentication auth = authentication("UserAuthType", "1");
        String login = createUser("frank", "");
        // first is the very profile the authentication keeps, so changing its update time below
        // ages the stored session.
        UserProfileInfo first = loginFrom(auth, "10.0.0.1", login, false);
        // A direct login against a session that was just active is refused outright.
        expectRefusal(auth, login, true, "用户:" + login + "正在别处操作中,暂时不能登录,如果疑问,请联系管理员!");

        // Six idle minutes let the rule offer a replacement: a non-direct attempt is answered with
        // "confirm", and a direct one then takes over.
        first.setUpdateTime(new Date(System.currentTimeMillis() - 6 * 60 * 1000));
        expectRefusal(auth, login, false, "confirm");
        UserProfileInfo second = loginFrom(auth, "10.0.0.2", login, true);
        // The old session is gone, leaving one session recorded from the new address.
        assertEquals(1, auth.getUserByAccount(login).size());
        assertEquals("host:10.0.0.2", auth.getUserByToken(second.getUserToken()).getRequestIP());
    }

    @Test
    public void refuseNewRuleRefusesASecondAddress() throws Exception {
        String login = createUser("grace", "");
        UserLocalAuthentication refuse = authentication("UserAuthType", "2");
        // Under rule 2 the first login stands, and a login from another address is refused.
        loginFrom(refuse, "10.0.0.1", login, false);
        expectRefusal(refuse, login, false, "用户:" + login + "已在别处登录,如果疑问,请联系管理员!");
    }

    @Test
    public void keepAllRuleGivesEachLoginItsOwnSessionAndReplacesOnlyTheSameAddress() throws Exception {
        UserLocalAuthentication keep = authentication("UserAuthType", "3");
        String login = createUser("gus", "");
        UserProfileInfo first = loginFrom(keep, "10.0.0.1", login, false);
        loginFrom(keep, "10.0.0.2", login, false);
        UserProfileInfo third = loginFrom(keep, "10.0.0.2", login, false);
        List<UserProfileInfo> sessions = keep.getUserByAccount(login);
        assertEquals(2, sessions.size());
        assertEquals("host:10.0.0.1", sessions.get(0).getRequestIP());
        assertEquals("host:10.0.0.2", sessions.get(1).getRequestIP());
        assertNotEquals(first.getUserToken(), third.getUserToken());

        // Logging out one token leaves the other address's session in place.
        keep.logoutUser(third.getUserToken());
        assertNull(keep.getUserByToken(third.getUserToken()));
        assertEquals(first.getUserToken(), keep.getUserByAccount(login).get(0).getUserToken());
    }

    @Test
    public void maxLoginNumRefusesTheLoginPastTheLimit() throws Exception {
        UserLocalAuthentication auth = authentication("MaxLoginNum", "1");
        loginFrom(auth, "10.0.0.1", createUser("heidi", ""), false);
        try {
            // The limit counts other users' sessions too, so a different user from the same
            // address is refused with code 50.
            loginFrom(auth, "10.0.0.1", createUser("ivan", ""), false);
            fail();
        } catch (OperException ex) {
            assertEquals(50, ex.getCode());
        }
    }

    @Test
    public void logoutsByAccountAndAddressAndRefresh() throws Exception {
        UserLocalAuthentication auth = authentication();
        String login = createUser("judy", "");
        UserProfileInfo session = loginFrom(auth, "10.0.0.1", login, false);

        // An address with no session for the account changes nothing.
        auth.logoutAccountByIp(login, "host:10.0.0.2");
        assertEquals(1, auth.getUserByAccount(login).size());
        JDBC.update("UPDATE UUM_USER SET USER_NAME = 'Judy' WHERE LOGIN_NAME = ?", login);
        // Rereads the account's row, so the live session's profile picks up the new USER_NAME.
        auth.refreshAccount(login);
        assertEquals("Judy", auth.getUserByToken(session.getUserToken()).getUserName());
        auth.logoutAccountByIp(login, "host:10.0.0.1");
        // After the last address logs out, the account still has an empty list.
        assertEquals(0, auth.getUserByAccount(login).size());

        loginFrom(auth, "10.0.0.1", login, false);
        auth.logoutAccount(login);
        // logoutAccount drops the account entirely, so the lookup gives null instead of an empty
        // list.
        assertNull(auth.getUserByAccount(login));
    }

    @Test
    public void getUserByAccountReturnsOnlyThatAccountsSessions() throws Exception {
        String login = createUser("kim", "");
        // Inserts directly, with a fixed ID, a second user whose login begins with the first
        // one's.
        JDBC.update("INSERT INTO UUM_USER (ID, LOGIN_NAME, PASSWORD, STATE) VALUES (9000, ?, 'pw', 0)", login + "x");
        AuthBusiness auth = bean(AuthBusiness.class);
        auth.userLogin(login, "pw", false);
        auth.userLogin(login + "x", "pw", false);
        // getUserByAccount matches the login exactly, while getOnlineUsers takes it as part of a
        // name and finds both.
        assertEquals(1, auth.getUserByAccount(login).size());
        assertEquals(2, auth.getOnlineUsers(login).size());
        // AuthBusiness is shared by all tests, so both sessions are ended here.
        auth.logoutAccount(login);
        auth.logoutAccount(login + "x");
    }

    @Test
    public void sessionTimeOutLogsIdleSessionsOut() throws Exception {
        // Idle limit and check interval are both 1; the idle session is then backdated two
        // minutes, past the limit, while the other has just logged in.
        UserLocalAuthentication auth = authentication("SessionTimeOut", "1", "SessionCheckInterval", "1");
        UserProfileInfo idle = loginFrom(auth, "10.0.0.1", createUser("leo", ""), false);
        UserProfileInfo active = loginFrom(auth, "10.0.0.1", createUser("mia", ""), false);
        idle.setUpdateTime(new Date(System.currentTimeMillis() - 2 * 60 * 1000));
        // Starts the periodic check; the 1.8 s sleep leaves room for at least one run.
        auth.init();
        try {
            Thread.sleep(1800);
            assertNull(auth.getUserByToken(idle.getUserToken()));
            assertNotNull(auth.getUserByToken(active.getUserToken()));
        } finally {
            // Stops the check so that it does not outlive the test.
            auth.destory();
        }
    }

    @Test
    public void validationFailsWhileTheGuardedCodesCannotBeRead() throws Exception {
        UserLocalAuthentication auth = authentication();
        UserProfileInfo session = loginFrom(auth, "10.0.0.1", createUser("nina", ""), false);
        // Renaming the table makes reading function codes fail. Validation then answers 1 instead
        // of throwing, and the finally block renames the table back for other tests.
        JDBC.update("ALTER TABLE UUM_FUNCTION RENAME TO UUM_FUNCTION_OFF");
        try {
            assertEquals(1, auth.userValidate(session.getUserToken(), Arrays.asList("ANY")));
        } finally {
            JDBC.update("ALTER TABLE UUM_FUNCTION_OFF RENAME TO UUM_FUNCTION");
        }
    }

    @Test
    public void unknownOrLoggedOutTokensAreAnsweredWithoutAnError() throws Exception {
        AuthService service = bean(AuthService.class);
        // An unknown token gets the string "null" and error code 0, not an error.
        assertEquals("null", service.uumCheckUpdateTime("unknown").getResultVal());
        assertEquals(0, service.uumLogoutSSOUser("unknown").getErrorCode());
        // createUser appends a counter to the prefix, so reusing "olga" yields a new login.
        UserProfileInfo session = bean(AuthBusiness.class).userLogin(createUser("olga", ""), "pw", false);
        // The unknown entry in the comma-separated list does not stop the known token from being
        // tripped out.
        bean(UUMSystemService.class).uumTripoutUser("gone," + session.getUserToken());
        assertNull(bean(AuthBusiness.class).getUserByToken(session.getUserToken()));
    }
}
