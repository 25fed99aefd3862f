package melletec.juum.business;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import melletec.frame.business.BaseBusiness;
import melletec.frame.security.UserProfileInfo;
import melletec.juum.IUserAuthentication;
import melletec.util.StringUtil;

/**
 * 认证接口
 */
public class AuthBusiness extends BaseBusiness {
    /**
     * Set only through setUserAuthentication. Every method below delegates to it and throws a
     * NullPointerException until it is set.
     */
    private IUserAuthentication userAuthentication;

    /**
     * 获取用户信息
     * 
     * @param account
     *        用户名
     * @return 用户信息
     * @throws Exception
     *         错误信息
     */
    public List<UserProfileInfo> getUserByAccount(String account)
            throws Exception {
        return userAuthentication.getUserByAccount(account);
    }

    /**
     * 根据用户令牌信息获取其详细信息
     * 
     * @param userToken
     *        用户令牌
     * @return 用户信息
     * @throws Exception
     *         错误信息
     */
    public UserProfileInfo getUserByToken(String userToken) throws Exception {
        return userAuthentication.getUserByToken(userToken);
    }

    /**
     * 用户合法性验证
     * 
     * @param userToken
     *        用户令牌
     * @param validateCodes
     *        验证码，多个验证码用逗号分隔
     * @return 0：通过 非0 错误码
     * @throws Exception
     *         错误信息
     */
    public int userValidate(String userToken, String validateCodes)
            throws Exception {
        // A null validateCodes throws at split. Java's split keeps inner empty pieces and drops
        // trailing ones, e.g. "A,,B," gives ["A", "", "B"]. The check below removes the empty
        // pieces so only real codes reach userValidate.
        List<String> validates = new ArrayList<String>();
        String[] codes = validateCodes.split(",");
        for (String code : codes) {
            if (!StringUtil.isNullOrEmpty(code)) {
                validates.add(code);
            }
        }
        // The code is returned unchanged from userAuthentication: 0 means passed, any other value
        // is an error code.
        return userAuthentication.userValidate(userToken, validates);
    }

    /**
     * 用户登录认证
     * 
     * @param account
     *        用户名
     * @param password
     *        密码
     * @param eject
     *        是否需要踢人
     * @return 登录后的用户信息
     * @throws Exception
     *         错误信息
     */
    public UserProfileInfo userLogin(String account, String password,
            boolean eject) throws Exception {
        return userAuthentication.userLogin(account, password, eject);
    }

    /**
     * 根据用户令牌注销用户登录
     * 
     * @param userToken
     *        用户令牌
     * @throws Exception
     *         错误信息
     */
    public void logoutUser(String userToken) throws Exception {
        userAuthentication.logoutUser(userToken);
    }

    /**
     * 根据账户名注销该账户所有登录用户
     * 
     * @param loginID
     *        用户账户名
     * @throws Exception
     *         错误信息
     */
    public void logoutAccount(String loginID) throws Exception {
        userAuthentication.logoutAccount(loginID);
    }

    /**
     * 根据账户名+ip注销该账户所有登录用户
     * 
     * @param loginID
     *        用户账户名
     * @param ip
     *        ip地址
     * @throws Exception
     *         错误信息
     */
    public void logoutAccountByIp(String loginID, String ip) throws Exception {
        userAuthentication.logoutAccountByIp(loginID, ip);
    }

    /**
     * 刷新用户登录列表中指定用户的状态
     * 
     * @param loginID
     *        用户账户名
     * @throws Exception
     *         错误信息
     */
    public void refreshAccount(String loginID) throws Exception {
        userAuthentication.refreshAccount(loginID);
    }

    /**
     * 获取用户登录信息
     * 
     * @param account
     *        用户名
     * @return 用户登录信息
     * @throws Exception
     *         错误信息
     */
    public List<UserProfileInfo> getOnlineUsers(String account)
            throws Exception {
        return userAuthentication.getOnlineUsers(account);
    }

    /**
     * 单点登录用户登录信息
     * 
     * @param account
     *        用户名
     * @param ssoToken
     *        单点令牌
     * @return 登录用户信息
     * @throws Exception
     *         错误信息
     */
    public UserProfileInfo registerLogin(String account, String ssoToken)
            throws Exception {
        return userAuthentication.registerLogin(account, ssoToken);
    }

    /**
     * 单点登录用户登出
     * 
     * @param ssoToken
     *        单点令牌
     * @throws Exception
     *         错误信息
     */
    public void logoutSSOUser(String ssoToken) throws Exception {
        userAuthentication.logoutSSOUser(ssoToken);
    }

    /**
     * 获取最后更新时间
     * 
     * @param ssoToken
     *        单点令牌
     * @return 更新时间
     * @throws Exception
     *         错误信息
     */
    public Date checkUpdateTime(String ssoToken) throws Exception {
        return userAuthentication.checkUpdateTime(ssoToken);
    }

    /**
     * 获取userAuthentication
     * 
     * @return userAuthentication
     */
    public IUserAuthentication getUserAuthentication() {
        return userAuthentication;
    }

    /**
     * 设置userAuthentication
     * 
     * @param userAuthentication
     *        输入userAuthentication
     */
    public void setUserAuthentication(IUserAuthentication userAuthentication) {
        // Must be called before any other method; no null check is made.
        this.userAuthentication = userAuthentication;
    }
}
