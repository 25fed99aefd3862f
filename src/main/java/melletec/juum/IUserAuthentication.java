/*
 * Declares, on top of IUserAuth, the user sign-in operations: looking users up by account or
 * token, logging in, logging out by token, by account or by account and IP, refreshing an account,
 * listing online users, and registering and ending sessions keyed by an SSO token.
 */
package melletec.juum;

import java.util.Date;
import java.util.List;

import melletec.frame.security.IUserAuth;
import melletec.frame.security.UserProfileInfo;

/**
 * 用户登录验证接口
 */
public interface IUserAuthentication extends IUserAuth
{
    List<UserProfileInfo> getUserByAccount(String account);

    UserProfileInfo getUserByToken(String token);

    UserProfileInfo userLogin(String account, String pwd, boolean direct) throws Exception;

    void logoutUser(String token);

    void logoutAccount(String account);

    void logoutAccountByIp(String account, String ipAddr);
    
    void refreshAccount(String account);
    
    List<UserProfileInfo> getOnlineUsers(String loginName);
    
    UserProfileInfo registerLogin(String account, String ssoToken) throws Exception;
    
    void logoutSSOUser(String ssoToken);

    Date checkUpdateTime(String ssoToken);
}
