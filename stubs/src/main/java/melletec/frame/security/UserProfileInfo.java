package melletec.frame.security;

import java.util.Date;
import java.util.Set;

/**
 * Stand-in for the missing framework: a logged-in user's session. The password is transient, so
 * it stays out of serialized XML.
 */
public class UserProfileInfo {
    private String userId;
    private String loginId;
    private String userName;
    private String userToken;
    private transient String passWord;
    private int userType;
    private String userGroups;
    private String userRoles;
    private int rightLevel;
    private String userParam;
    private String homePath;
    private int pathSize;
    private String requestIP;
    /** The last activity, read by the time-out checks; starts at creation. */
    private Date updateTime = new Date();
    private Set<String> userAuthMethods;

    public UserProfileInfo() {
    }

    public UserProfileInfo(String userId, String loginId, String userName, String userToken) {
        this.userId = userId;
        this.loginId = loginId;
        this.userName = userName;
        this.userToken = userToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserGroups() {
        return userGroups;
    }

    public void setUserGroups(String userGroups) {
        this.userGroups = userGroups;
    }

    public String getUserRoles() {
        return userRoles;
    }

    public void setUserRoles(String userRoles) {
        this.userRoles = userRoles;
    }

    public int getRightLevel() {
        return rightLevel;
    }

    public void setRightLevel(int rightLevel) {
        this.rightLevel = rightLevel;
    }

    public String getUserParam() {
        return userParam;
    }

    public void setUserParam(String userParam) {
        this.userParam = userParam;
    }

    public String getHomePath() {
        return homePath;
    }

    public void setHomePath(String homePath) {
        this.homePath = homePath;
    }

    public int getPathSize() {
        return pathSize;
    }

    public void setPathSize(int pathSize) {
        this.pathSize = pathSize;
    }

    public String getRequestIP() {
        return requestIP;
    }

    public void setRequestIP(String requestIP) {
        this.requestIP = requestIP;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Set<String> getUserAuthMethods() {
        return userAuthMethods;
    }

    public void setUserAuthMethods(Set<String> userAuthMethods) {
        this.userAuthMethods = userAuthMethods;
    }
}
