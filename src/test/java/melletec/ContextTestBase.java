package melletec;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import melletec.juum.services.UUMSystemService;
import melletec.util.ThreadLocalUtil;

import org.junit.Before;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The Spring context as the program builds it, shared by the tests, and a few look-ups.
 */
public abstract class ContextTestBase {
    protected static final ClassPathXmlApplicationContext CONTEXT = new ClassPathXmlApplicationContext("applicationContext.xml");
    protected static final JdbcTemplate JDBC = new JdbcTemplate(CONTEXT.getBean(DataSource.class));
    private static int users;

    @Before
    public void setClient() {
        ThreadLocalUtil.set("ClientIp", "tester:127.0.0.1");
    }

    protected static <T> T bean(Class<T> type) {
        return CONTEXT.getBean(type);
    }

    protected static List<Map<String, Object>> rows(String sql, Object... params) {
        return JDBC.queryForList(sql, params);
    }

    /** Creates a user through the service; its login name is prefix plus a number; returns the login name. */
    protected static String createUser(String prefix, String extraXml) throws Exception {
        String login = prefix + (++users);
        bean(UUMSystemService.class).uumCreateUser("User", "<User><LOGIN_NAME>" + login + "</LOGIN_NAME><PASSWORD>pw</PASSWORD>"
                + "<USER_NAME>" + login + " name</USER_NAME>" + extraXml + "</User>");
        return login;
    }

    protected static long userId(String login) {
        return JDBC.queryForObject("SELECT ID FROM UUM_USER WHERE LOGIN_NAME = ?", Long.class, login);
    }
}
