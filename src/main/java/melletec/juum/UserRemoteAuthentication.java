/*
 * Implements the same authentication interface by forwarding each call to a remote web service at
 * "UserAuthAddress", one "uum" operation per method. Each method first checks that the address is
 * set, calls WebServiceProxy.callService and parses the XML reply into a WSResult. Profiles are
 * read back with SerializerUtil, and other values are parsed from the result string. No session
 * state is kept locally. Most methods log failures and return null, or 99 in userValidate, but
 * userLogin and registerLogin let a missing address or a call failure escape as an exception.
 */
package melletec.juum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import melletec.frame.security.UserProfileInfo;
import melletec.net.WSResult;
import melletec.net.WebServiceProxy;
import melletec.util.SerializerUtil;
import melletec.util.SpringContextUtil;
import melletec.util.StringUtil;

import org.apache.log4j.Logger;

/**
 * 远程用户验证类
 */
public class UserRemoteAuthentication implements IUserAuthentication {
	private static final Logger logger = Logger.getLogger(UserRemoteAuthentication.class);
	/**
	 * Read once when the class loads; a blank value makes every method fail with "未配置认证地址".
	 */
	private static String USER_AUTH_ADDRESS = SpringContextUtil.getContextProperty("UserAuthAddress");

	/*
	 * (non-Javadoc)
	 * 
	 * @see melletec.juum.IUserAuthentication#getUserByAccount(java.lang
	 * .String)
	 */
	@Override
	public List<UserProfileInfo> getUserByAccount(String loginId) {
		try {
			// Throwing inside the try sends a missing address to the catch below, so the caller
			// gets null rather than an exception.
			if (StringUtil.isNullOrEmpty(USER_AUTH_ADDRESS)) {
				throw new Exception("未配置认证地址");
			}
			// The reply holds a list, so it is deserialized with the "UserProfile" element name,
			// as in getOnlineUsers; single-profile methods use the two-argument form.
			String xmlResult = WebServiceProxy.callService(USER_AUTH_ADDRESS, "uumGetUserByAccount", null, new String[] { loginId });
			WSResult result = WebServiceProxy.getWSResultByXml(xmlResult);
			if (result.getErrorCode() != 0) {
				logger.error(result.getErrorString());
				return null;
			}

			return SerializerUtil.deserialize(UserProfileInfo.class, result.getResultVal(), "UserProfile");
		} catch (Exception ex) {
			logger.error("getUserByAccount", ex);
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see melletec.juum.IUserAuthentication#getUserByToken(java.lang.
	 * String)
	 */
	@Override
	public UserProfileInfo getUserByToken(String userToken) {
		try {
			if (StringUtil.isNullOrEmpty(USER_AUTH_ADDRESS)) {
				throw new Exception("未配置认证地址");
			}
			String xmlResult = WebServiceProxy.callService(USER_AUTH_ADDRESS, "uumGetUserByToken", null, new String[] { userToken });
			WSResult result = WebServiceProxy.getWSResultByXml(xmlResult);
			// A service-reported error is logged and turned into null, the same as an unknown
			// token.
			if (result.getErrorCode() != 0) {
				logger.error(result.getErrorString());
				return null;
			}

			return SerializerUtil.deserialize(UserProfileInfo.class, result.getResultVal());
		} catch (Exception ex) {
			logger.error("getUserByToken", ex);
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see melletec.juum.IUserAuthentication#userValidate(java.lang.
	 * String, java.util.List)
	 */
	@Override
	public int userValidate(String userToken, List<String> validateCodes) {
		try {
			if (StringUtil.isNullOrEmpty(USER_AUTH_ADDRESS)) {
				throw new Exception("未配置认证地址");
			}
			// The codes travel as one string built by StringUtil.join; the service must split them
			// the same way.
			String xmlResult = WebServiceProxy.callService(USER_AUTH_ADDRESS, "uumUserValidate", null, new String[] { userToken,
					StringUtil.join(validateCodes) });
			WSResult result = WebServiceProxy.getWSResultByXml(xmlResult);
			// Service errors, exceptions and a result that is not an integer all end as 99, the
			// same value local validation uses for a missing permission.
			if (result.getErrorCode() != 0) {
				logger.error(result.getErrorString());
				return 99;
			}

			return Integer.parseInt(result.getResultVal());
		} catch (Exception ex) {
			logger.error("userValidate", ex);
		}
		return 99;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * melletec.juum.IUserAuthentication#userLogin(java.lang.String,
	 * java.lang.String, boolean)
	 */
	@Override
	public UserProfileInfo userLogin(String loginId, String password, boolean direct) throws Exception {
		// Unlike the lookups, a missing address and call exceptions propagate to the caller, while
		// a service-reported error returns null.
		if (StringUtil.isNullOrEmpty(USER_AUTH_ADDRESS)) {
			throw new Exception("未配置认证地址");
		}
		String xmlResult = WebServiceProxy.callService(USER_AUTH_ADDRESS, "uumUserLogin", null, new String[] { loginId, password,
				String.valueOf(direct) });
		WSResult result = WebServiceProxy.getWSResultByXml(xmlResult);
		if (result.getErrorCode() != 0) {
			logger.error(result.getErrorString());
			return null;
		}

		return SerializerUtil.deserialize(UserProfileInfo.class, result.getResultVal());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see melletec.juum.IUserAuthentication#logoutUser(java.lang.String)
	 */
	@Override
	public void logoutUser(String userToken) {
		try {
			if (StringUtil.isNullOrEmpty(USER_AUTH_ADDRESS)) {
				throw new Exception("未配置认证地址");
			}
			// The reply is ignored; only exceptions are logged, so the caller cannot tell whether
			// the logout happened.
			WebServiceProxy.callService(USER_AUTH_ADDRESS, "uumLogoutUser", null, new String[] { userToken });
		} catch (Exception ex) {
			logger.error("logoutUser", ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * melletec.juum.IUserAuthentication#logoutAccount(java.lang.String)
	 */
	@Override
	public void logoutAccount(String loginId) {
		try {
			if (StringUtil.isNullOrEmpty(USER_AUTH_ADDRESS)) {
				throw new Exception("未配置认证地址");
			}
			WebServiceProxy.callService(USER_AUTH_ADDRESS, "uumLogoutAccount", null, new String[] { loginId });
		} catch (Exception ex) {
			logger.error("logoutByLoginId", ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * melletec.juum.IUserAuthentication#logoutAccountByIp(java.lang
	 * .String, java.lang.String)
	 */
	@Override
	public void logoutAccountByIp(String loginId, String ipAddress) {
		try {
			if (StringUtil.isNullOrEmpty(USER_AUTH_ADDRESS)) {
				throw new Exception("未配置认证地址");
			}
			// The IP is forwarded as given; the remote side decides which tokens match it.
			WebServiceProxy.callService(USER_AUTH_ADDRESS, "uumLogoutAccountByIp", null, new String[] { loginId, ipAddress });
		} catch (Exception ex) {
			logger.error("logoutAccountByIp", ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * melletec.juum.IUserAuthentication#refreshAccount(java.lang.String)
	 */
	@Override
	public void refreshAccount(String loginId) {
		try {
			if (StringUtil.isNullOrEmpty(USER_AUTH_ADDRESS)) {
				throw new Exception("未配置认证地址");
			}
			WebServiceProxy.callService(USER_AUTH_ADDRESS, "uumRefreshAccount", null, new String[] { loginId });
		} catch (Exception ex) {
			logger.error("refreshAccount", ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * melletec.juum.IUserAuthentication#getOnlineUsers(java.lang.String)
	 */
	@Override
	public List<UserProfileInfo> getOnlineUsers(String loginName) {
		try {
			if (StringUtil.isNullOrEmpty(USER_AUTH_ADDRESS)) {
				throw new Exception("未配置认证地址");
			}
			// A null or empty filter is passed on unchanged; what it returns is up to the service.
			String xmlResult = WebServiceProxy.callService(USER_AUTH_ADDRESS, "uumGetOnlineUsers", null, new String[] { loginName });
			WSResult result = WebServiceProxy.getWSResultByXml(xmlResult);
			if (result.getErrorCode() != 0) {
				logger.error(result.getErrorString());
				return null;
			}

			return SerializerUtil.deserialize(UserProfileInfo.class, result.getResultVal(), "UserProfile");
		} catch (Exception ex) {
			logger.error("getOnlineUsers", ex);
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see melletec.juum.IUserAuthentication#registerLogin(java.lang.
	 * String, java.lang.String)
	 */
	@Override
	public UserProfileInfo registerLogin(String loginId, String ssoToken) throws Exception {
		if (StringUtil.isNullOrEmpty(USER_AUTH_ADDRESS)) {
			throw new Exception("未配置认证地址");
		}

		// Any rejection by the remote side, including an invalid SSO token, reaches the caller as
		// null rather than as an exception.
		String xmlResult = WebServiceProxy.callService(USER_AUTH_ADDRESS, "uumRegisterLogin", null, new String[] { loginId, ssoToken });
		WSResult result = WebServiceProxy.getWSResultByXml(xmlResult);
		if (result.getErrorCode() != 0) {
			logger.error(result.getErrorString());
			return null;
		}

		return SerializerUtil.deserialize(UserProfileInfo.class, result.getResultVal());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * melletec.juum.IUserAuthentication#logoutSSOUser(java.lang.String)
	 */
	@Override
	public void logoutSSOUser(String ssoToken) {
		try {
			if (StringUtil.isNullOrEmpty(USER_AUTH_ADDRESS)) {
				throw new Exception("未配置认证地址");
			}

			String xmlResult = WebServiceProxy.callService(USER_AUTH_ADDRESS, "uumLogoutSSOUser", null, new String[] { ssoToken });
			WSResult result = WebServiceProxy.getWSResultByXml(xmlResult);
			// Errors are only logged; the method returns normally either way.
			if (result.getErrorCode() != 0) {
				logger.error(result.getErrorString());
			}
		} catch (Exception ex) {
			logger.error("logoutSSOUser", ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * melletec.juum.IUserAuthentication#checkUpdateTime(java.lang.String
	 * )
	 */
	@Override
	public Date checkUpdateTime(String ssoToken) {
		try {
			if (StringUtil.isNullOrEmpty(USER_AUTH_ADDRESS)) {
				throw new Exception("未配置认证地址");
			}

			// The result is parsed with the Date.toString layout in the US locale, so English day
			// and month names parse whatever the default locale is.
			String xmlResult = WebServiceProxy.callService(USER_AUTH_ADDRESS, "uumCheckUpdateTime", null, new String[] { ssoToken });
			WSResult result = WebServiceProxy.getWSResultByXml(xmlResult);
			if (result.getErrorCode() != 0) {
				logger.error(result.getErrorString());
				return null;
			}

			// the service answers String.valueOf(date)
			return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(result.getResultVal());
		} catch (Exception ex) {
			// A reply that does not fit that layout throws ParseException, ends here and yields
			// null.
			logger.error("logoutSSOUser", ex);
		}
		return null;
	}

}
