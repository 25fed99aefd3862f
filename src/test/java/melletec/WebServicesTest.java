/*
 * Starts the whole web application in an embedded Jetty once per class and drives it as an outside
 * caller would. It sends form posts to the REST endpoints, one raw SOAP envelope, and calls
 * through the remote authentication client. start must run first, since it picks the port, builds
 * base and sets the system properties; stop shuts Jetty down after the last test. post is the
 * shared helper: it encodes a form, sends an optional UserToken header and reads the XML reply
 * into a WSResult. All tests share one server and its sessions, so each creates its own login
 * name.
 */
package melletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.xml.bind.JAXB;

import melletec.frame.security.UserProfileInfo;
import melletec.juum.UserRemoteAuthentication;
import melletec.net.WSResult;
import melletec.util.SerializerUtil;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web app as web.xml joins it, on a free loopback port; the remote authentication and SSO
 * settings point at it.
 */
public class WebServicesTest {
    /**
     * Shared by every test in the class; built in start and stopped in stop.
     */
    private static Server server;
    /**
     * Root URL of the services mapping on the chosen port; every request path is built from it.
     */
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        int port;
        // Binding port 0 lets the operating system pick a free port; the socket is closed at once
        // so Jetty can bind that number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        base = "http://localhost:" + port + "/services";
        // Set before the server starts and before any client is built, so anything reading them at
        // startup or construction sees this server.
        System.setProperty("UserAuthAddress", base + "/AuthService?wsdl");
        System.setProperty("SSOWsdlAddress", base + "/SSOService?wsdl");
        // Pairs SSO tokens with login names; the remote test relies on sso-1 belonging to web2 and
        // sso-2 to another login.
        System.setProperty("SSOTokens", "sso-1:web2,sso-2:other");
        WebAppContext app = new WebAppContext("src/main/webapp", "/");
        // Parent-first class loading makes the webapp use the test classpath's classes, so the
        // test and the server share types such as WSResult.
        app.setParentLoaderPriority(true);
        server = new Server(port);
        server.setHandler(app);
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /**
     * params alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException at
     * params[i + 1]. Only values are URL-encoded: ("a", "1", "b", "x y") gives "a=1&b=x+y".
     */
    private static WSResult post(String path, String userToken, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/rest/" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Asks for XML so that JAXB can read the reply into a WSResult.
        connection.setRequestProperty("Accept", "application/xml");
        if (userToken != null) {
            connection.setRequestProperty("UserToken", userToken);
        }
        try (OutputStream output = connection.getOutputStream()) {
            output.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException on an HTTP error status, so a failing endpoint ends
        // the test with that exception instead of returning a WSResult.
        return JAXB.unmarshal(connection.getInputStream(), WSResult.class);
    }

    private static void createUser(String login) throws Exception {
        // The reply is ignored; a failed creation shows up only in a later assertion.
        post("UUMSystemService/uumCreateUser", null, "className", "User", "saveXml",
                "<User><LOGIN_NAME>" + login + "</LOGIN_NAME><PASSWORD>pw</PASSWORD></User>");
    }

    @Test
    public void loginOverHttpCarriesTheCallersAddressAndTheTokenHeaderLogsOut() throws Exception {
        createUser("web1");
        // A wrong password comes back as a normal reply with error code 1 and a message, not as an
        // HTTP error.
        WSResult wrong = post("AuthService/uumUserLogin", null, "loginId", "web1", "passowrd", "bad", "directTripout", "false");
        assertEquals(1, wrong.getErrorCode());
        assertEquals("密码错误!", wrong.getErrorString());

        WSResult login = post("AuthService/uumUserLogin", null, "loginId", "web1", "passowrd", "pw", "directTripout", "false");
        UserProfileInfo user = SerializerUtil.deserialize(UserProfileInfo.class, login.getResultVal());
        // The server records the caller's address after a colon, and over loopback that address is
        // 127.0.0.1.
        assertTrue(user.getRequestIP(), user.getRequestIP().endsWith(":127.0.0.1"));
        // "0" means the live session passes validation of code A; after logout the same call
        // answers "50".
        assertEquals("0", post("AuthService/uumUserValidate", null, "userToken", user.getUserToken(), "validateCodes", "A").getResultVal());

        // The logout sends no form fields; the session is found only through the UserToken header.
        post("UUMSystemService/uumLogout", user.getUserToken());
        assertEquals("50", post("AuthService/uumUserValidate", null, "userToken", user.getUserToken(), "validateCodes", "A").getResultVal());
    }

    @Test
    public void exactSettingIsServedOverRest() throws Exception {
        // A name with no stored value still answers with error code 0.
        assertEquals(0, post("SystemService/getExactSingleConfigFromDB", null, "param", "none").getErrorCode());
    }

    @Test
    public void soapCallersTokenInTheUserAuthHeaderLogsOut() throws Exception {
        createUser("web3");
        WSResult login = post("AuthService/uumUserLogin", null, "loginId", "web3", "passowrd", "pw", "directTripout", "false");
        String token = SerializerUtil.deserialize(UserProfileInfo.class, login.getResultVal()).getUserToken();
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/UUMSystemService").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        try (OutputStream output = connection.getOutputStream()) {
            // The token travels in the SOAP header, and the body holds only the empty uumLogout
            // element.
            output.write(("<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:s=\"http://services.juum.melletec/\">"
                    + "<e:Header><s:arg0><userToken>" + token + "</userToken></s:arg0></e:Header>"
                    + "<e:Body><s:uumLogout/></e:Body></e:Envelope>").getBytes(StandardCharsets.UTF_8));
        }
        // Only the status is checked here; validation answering "50" afterwards shows the logout
        // took effect.
        assertEquals(200, connection.getResponseCode());
        assertEquals("50", post("AuthService/uumUserValidate", null, "userToken", token, "validateCodes", "A").getResultVal());
    }

    @Test
    public void remoteAuthenticationWorksOnTheServersSessionsAndSso() throws Exception {
        createUser("web2");
        UserRemoteAuthentication remote = new UserRemoteAuthentication();
        // The client is built inside the test, after start has set the address properties, and
        // reaches the running server over HTTP.
        UserProfileInfo user = remote.userLogin("web2", "pw", false);
        assertEquals(0, remote.userValidate(user.getUserToken(), Arrays.asList("A")));
        assertEquals(1, remote.getUserByAccount("web2").size());
        remote.logoutUser(user.getUserToken());
        // After logout the token resolves to null rather than throwing.
        assertNull(remote.getUserByToken(user.getUserToken()));

        // sso-2 is paired with another login, so registering it for web2 yields null; sso-1 is
        // paired with web2 and yields a session.
        assertNull(remote.registerLogin("web2", "sso-2"));
        UserProfileInfo sso = remote.registerLogin("web2", "sso-1");
        assertEquals("web2", sso.getLoginId());
        assertNotNull(remote.checkUpdateTime("sso-1"));
        remote.logoutSSOUser("sso-1");
        // logoutSSOUser ends the session that registerLogin created for that SSO token.
        assertNull(remote.getUserByToken(sso.getUserToken()));
    }
}
