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

    UserProfileInfo userLogin(String account, String pwd, boolean isAutorefresh) throws Exception;

    void logoutUser(String token);

    void logoutAccount(String account);

    void logoutAccountByIp(String account, String ipAddr);
    
    void refreshAccount(String account);
    
    List<UserProfileInfo> getOnlineUsers(String userProfile);
    
    UserProfileInfo registerLogin(String userProfile, String path) throws Exception;
    
    void logoutSSOUser(String userProfile);

    Date checkUpdateTime(String account);
}
