package melletec.net;

/**
 * Stand-in for the missing framework: the user token sent as a SOAP header.
 */
public class UserAuthHeader {
    private String userToken;

    public UserAuthHeader() {
    }

    /** As a REST form parameter, the token itself. */
    public UserAuthHeader(String userToken) {
        this.userToken = userToken;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
