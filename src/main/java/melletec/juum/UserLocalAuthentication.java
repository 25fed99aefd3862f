/*
 * Keeps the registry of online sessions in memory. Two concurrent maps link each login id to its
 * tokens and each token to its profile. Every login, logout and timeout path updates both maps.
 * userLogin and registerLogin load the profile through UserBusiness, then doLogin applies the
 * configured repeat-login policy and the online cap before it records the token. userValidate
 * checks a token against permission codes and renews its update time. The timer that init starts
 * compares that time with the session timeout and logs idle tokens out. destory cancels the timer,
 * logs out every account and flushes pending logs.
 */
package melletec.juum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import melletec.frame.exception.OperException;
import melletec.frame.security.UserProfileInfo;
import melletec.jsystem.business.LogBusiness;
import melletec.juum.business.UserBusiness;
import melletec.net.WSResult;
import melletec.net.WebServiceProxy;
import melletec.util.DateUtil;
import melletec.util.EncryptUtil;
import melletec.util.SpringContextUtil;
import melletec.util.StringUtil;

import org.apache.log4j.Logger;

/**
 * 本地用户验证类
 */
public class UserLocalAuthentication implements IUserAuthentication {
	private static final Logger logger = Logger.getLogger(UserLocalAuthentication.class);
	/**
	 * Policy read from "UserAuthType": 1 removes old sessions, 2 refuses new ones and 3 keeps
	 * both; a blank value falls back to 3. Any other number matches no branch in doLogin, so it
	 * acts like 3. A non-numeric value makes Integer.parseInt throw while the instance is being
	 * built.
	 */
	private final int AUTH_TYPE = StringUtil.isNullOrEmpty(SpringContextUtil.getContextProperty("UserAuthType")) ? AUTHTYPE_KEEP_ALL
			: Integer.parseInt(SpringContextUtil.getContextProperty("UserAuthType")); // 登录认证方式
	private static final int AUTHTYPE_REMOVE_OLD = 1; // 挤掉旧的登录用户
	private static final int AUTHTYPE_REFUSE_NEW = 2; // 拒绝新的登录用户
	private static final int AUTHTYPE_KEEP_ALL = 3; // 同时允许新老登录用户
	/**
	 * Minutes, default 5, used only by checkLoginTimeout to decide whether an account's other
	 * session is still active.
	 */
	private final int LOGIN_CHECK_TIME_OUT = StringUtil.isNullOrEmpty(SpringContextUtil.getContextProperty("LoginCheckTimeOut")) ? 5
			: Integer.parseInt(SpringContextUtil.getContextProperty("LoginCheckTimeOut")); // 检查两次登录的时间间隔，单位分钟
	/**
	 * Minutes, default 30; a value of zero or below stops init from starting the timeout timer.
	 */
	private final int SESSION_TIME_OUT = StringUtil.isNullOrEmpty(SpringContextUtil.getContextProperty("SessionTimeOut")) ? 30
			: Integer.parseInt(SpringContextUtil.getContextProperty("SessionTimeOut")); // session超时时间，单位分钟
	/**
	 * Seconds, default 60; init multiplies it by 1000 and uses it as both the first delay and the
	 * period.
	 */
	private final int SESSION_CHECK_INTERVAL = StringUtil.isNullOrEmpty(SpringContextUtil.getContextProperty("SessionCheckInterval")) ? 60
			: Integer.parseInt(SpringContextUtil.getContextProperty("SessionCheckInterval")); // 超时检查间隔，单位秒
	private Timer timerSession = null; // 超时检查的定时器

	/**
	 * Checked against token_user.size(), so it caps tokens rather than distinct accounts: one
	 * account logged in from two IPs uses two slots.
	 */
	private final int maxLoginNum = StringUtil.isNullOrEmpty(SpringContextUtil.getContextProperty("MaxLoginNum")) ? 10 : Integer
			.parseInt(SpringContextUtil.getContextProperty("MaxLoginNum")); // 最多在线登录用户数限制
	/**
	 * Login id to that account's tokens. The lists are CopyOnWriteArrayList, so other threads can
	 * iterate them while tokens are added or removed; a list stays here even after logoutUser
	 * empties it.
	 */
	private final ConcurrentHashMap<String, List<String>> login_tokens = new ConcurrentHashMap<String, List<String>>();
	/**
	 * Token to profile; this map is the set of sessions that count as online, for lookups, the cap
	 * and timeouts.
	 */
	private final ConcurrentHashMap<String, UserProfileInfo> token_user = new ConcurrentHashMap<String, UserProfileInfo>();
	/**
	 * Permission codes that userValidate enforces; filled lazily on the first validation that
	 * finds the set empty.
	 */
	private final Set<String> authKeys = Collections.synchronizedSet(new HashSet<String>()); // 需要进行验证的标识

	private UserBusiness userBusiness;
	private LogBusiness logBusiness;

	/**
	 * 启动session超时处理定时框架模块启动时调用初始化
	 */
	public void init() {
		// With SSO on, no timer is started, so sessions here never expire by idle time.
		if (!StringUtil.isNullOrEmpty(SpringContextUtil.getContextProperty("isOpenSSO")) && Boolean.parseBoolean(SpringContextUtil.getContextProperty("isOpenSSO"))) {
			logger.info("启动sso服务，不做session超时处理。");
			return;
		}
		if (SESSION_TIME_OUT <= 0) {
			logger.info("未启动session超时处理。");
			return;
		}
		logger.info(String.format("启动session超时处理，超时时间:%s分钟，检查间隔:%s秒", SESSION_TIME_OUT, SESSION_CHECK_INTERVAL));
		timerSession = new Timer();
		// The try/catch inside run keeps one failing check from ending the Timer thread, because
		// an uncaught exception in a TimerTask cancels its Timer.
		timerSession.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					checkTimeoutSession();
				} catch (Exception ex) {
					logger.error(ex.getMessage(), ex);
				}
			}
		}, SESSION_CHECK_INTERVAL * 1000, SESSION_CHECK_INTERVAL * 1000);
	}

	/**
	 * 检查超时的Session
	 */
	private void checkTimeoutSession() {
		// The ConcurrentHashMap key view is weakly consistent, so logoutUser can remove entries
		// during this loop. Example: last update 10:00 with a 30-minute timeout expires after
		// 10:30, but a 60-second interval can leave it online up to a minute longer.
		Set<String> AllTokens = token_user.keySet();
		for (String token : AllTokens) {
			// The token may already have been removed between the key view and this get, hence the
			// null check.
			UserProfileInfo uInfo = token_user.get(token);
			// session超时
			if (uInfo != null && DateUtil.add(uInfo.getUpdateTime(), Calendar.MINUTE, SESSION_TIME_OUT).compareTo(new Date()) < 0) {
				logoutUser(token);
			}
		}
	}

	public void destory() {
		if (timerSession != null) {
			timerSession.cancel();
		}
		// logoutAccount removes keys while this loop runs, which the weakly consistent key view
		// allows.
		Set<String> allLoginIds = login_tokens.keySet();
		for (String loginId : allLoginIds) {
			logoutAccount(loginId);
		}
		// 处理剩余日志
		if (logBusiness != null) {
			logBusiness.directlyLog();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see melletec.juum.IUserAuthentication#getUserByAccount(java.lang
	 * .String)
	 */
	@Override
	public List<UserProfileInfo> getUserByAccount(String loginId) {
		// An unknown account gives null rather than an empty list. A known account may give an
		// empty list once logoutUser has drained its tokens.
		List<String> tokens = login_tokens.get(loginId);
		if (tokens != null) {
			List<UserProfileInfo> uInfos = new ArrayList<UserProfileInfo>();
			for (String token : tokens) {
				uInfos.add(getUserByToken(token));
			}
			return uInfos;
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
	public UserProfileInfo getUserByToken(String token) {
		return token_user.get(token);
	}

	/**
	 * 执行用户登录
	 * 
	 * @param uInfo
	 * @param direct
	 * @throws Exception
	 */
	private void doLogin(UserProfileInfo uInfo, boolean direct) throws Exception {
		//重复登录，IP依然的话，就踢掉之前的登录
		logoutAccountByIp(uInfo.getLoginId(), uInfo.getRequestIP());
		// 判断是否已登录
		if (AUTHTYPE_REMOVE_OLD == AUTH_TYPE) {
			// 判断是否在其他地方登录（1踢出旧登录用户）
			if (isLoginIdOnlineSomewhere(uInfo.getLoginId(), uInfo.getRequestIP())) {
				// Under policy 1, reaching here means the account holds a token from another IP,
				// since same-IP tokens were logged out at the start of doLogin. If any such
				// session was active within LOGIN_CHECK_TIME_OUT minutes, the login is refused.
				// Example with 5 minutes: last activity 10:00 blocks a login at 10:03 but not one
				// at 10:06.
				if (checkLoginTimeout(uInfo.getLoginId())) {
					throw new Exception("用户:" + uInfo.getLoginId() + "正在别处操作中,暂时不能登录,如果疑问,请联系管理员!");
				}
				// 直接强制登录
				if (!direct) {
					// Without direct the literal message "confirm" is thrown. With direct,
					// logoutAccount drops every token of the account, including tokens on other
					// IPs, before the login goes on.
					throw new Exception("confirm");
				} else {
					logoutAccount(uInfo.getLoginId());
				}
			}
		} else if (AUTHTYPE_REFUSE_NEW == AUTH_TYPE) {// 2 不允许新登录用户
			if (isLoginIdOnlineSomewhere(uInfo.getLoginId(), uInfo.getRequestIP())) {
				throw new Exception("用户:" + uInfo.getLoginId() + "已在别处登录,如果疑问,请联系管理员!");
			}
		} else if (AUTHTYPE_KEEP_ALL == AUTH_TYPE) { // 3 准许新老登录用户
			// 不做处理
		}

		// 最大登录用户数限制
		if (token_user.size() >= maxLoginNum) {
			// The cap is checked after the policy logouts above, so slots freed by them already
			// count as free.
			throw new OperException(50, "当前在线人数已饱和,请稍后重新登录!");
		}

		// putIfAbsent makes concurrent logins of one account share a single list; the fresh list
		// is discarded when one already exists.
		List<String> temps = new CopyOnWriteArrayList<String>();
		List<String> tokens = login_tokens.putIfAbsent(uInfo.getLoginId(), temps);
		if (tokens == null) {
			tokens = temps;
		}
		tokens.add(uInfo.getUserToken());
		token_user.put(uInfo.getUserToken(), uInfo);

		// 记录登录日志
		if (logBusiness != null) {
			logBusiness.logLogin(uInfo);
		}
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
		// UserBusiness supplies the stored profile; this instance later becomes the online session
		// object.
		UserProfileInfo uInfo = userBusiness.getUserProfileInfo4Login(loginId);
		if (uInfo == null) {
			logger.error("无效的登录用户!");
			throw new Exception("无效的登录用户!");
		}
		// When UserBusiness reports encrypted storage, the typed password is MD5-hashed before it
		// is compared with the stored value.
		if (userBusiness.isEncryptPassword()) {
			password = EncryptUtil.md5Encrypt(password);
		}
		if (!uInfo.getPassWord().equals(password)) {
			throw new Exception("密码错误!");
		}
		this.doLogin(uInfo, direct);
		return uInfo;
	}

	/**
	 * 判断是否已在其他地方登录
	 * 
	 * @param loginId
	 * @param currentIp
	 * @return
	 */
	private boolean isLoginIdOnlineSomewhere(String loginId, String currentIp) {
		// Returns true at the first live token whose request IP differs from currentIp; tokens
		// with no profile left are skipped.
		List<String> tokens = login_tokens.get(loginId);
		if (tokens == null) {
			return false;
		} else {
			for (String token : tokens) {
				UserProfileInfo uInfo = token_user.get(token);

				if (uInfo != null && !currentIp.equals(uInfo.getRequestIP())) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * 监测两次登录的超时时间
	 * 
	 * @param loginId
	 * @return
	 */
	private boolean checkLoginTimeout(String loginId) {
		// True when any token's update time plus LOGIN_CHECK_TIME_OUT minutes is still after now.
		List<String> tokens = login_tokens.get(loginId);
		if (tokens == null) {
			return false;
		} else {
			for (String token : tokens) {
				UserProfileInfo uInfo = token_user.get(token);
				if (uInfo != null && DateUtil.add(uInfo.getUpdateTime(), Calendar.MINUTE, LOGIN_CHECK_TIME_OUT).compareTo(new Date()) > 0) {
					return true;
				}
			}
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see melletec.juum.IUserAuthentication#logoutUser(java.lang.String)
	 */
	@Override
	public void logoutUser(String userToken) {
		// Removing from the token map first means an unknown or already removed token does nothing
		// and logs nothing.
		UserProfileInfo userInfo = token_user.remove(userToken);
		if (userInfo != null) {
			List<String> tokens = login_tokens.get(userInfo.getLoginId());
			if (tokens != null) {
				tokens.remove(userToken);
			}

			// 记录注销日志
			if (logBusiness != null) {
				logBusiness.logLogout(userInfo);
			}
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
		// Removes the whole list in one step, then each of its tokens from token_user, writing one
		// logout log per token.
		List<String> tokens = login_tokens.remove(loginId);
		if (tokens != null) {
			UserProfileInfo uInfo;
			for (String token : tokens) {
				uInfo = token_user.remove(token);

				// 记录注销日志
				if (logBusiness != null) {
					logBusiness.logLogout(uInfo);
				}
			}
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
	public void logoutAccountByIp(String loginId, String currentIp) {
		// Index loop: after a removal, i and size step back so the element shifted into slot i is
		// still checked. Example: [a,b,c] with a and b on currentIp removes a at i=0, retries i=0
		// and removes b, then checks c at i=0.
		List<String> tokens = login_tokens.get(loginId);
		if (tokens != null) {
			UserProfileInfo uInfo;
			int size = tokens.size();
			for (int i = 0; i < size; i++) {
				String token = tokens.get(i);
				uInfo = token_user.get(token);
				if (uInfo != null && currentIp.equals(uInfo.getRequestIP())) {
					// tokens.remove(i) returns the removed token, which is then removed from
					// token_user.
					token_user.remove(tokens.remove(i));
					i--;
					size--;

					// 记录注销日志
					if (logBusiness != null) {
						logBusiness.logLogout(uInfo);
					}
				}
			}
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
		// Only accounts with online sessions are refreshed. The selected fields are copied onto
		// each live profile in place, so everyone holding those objects sees the change; password,
		// token, IP and update time stay as they were.
		List<UserProfileInfo> uInfos = getUserByAccount(loginId);
		if (uInfos == null || uInfos.size() == 0) {
			return;
		}

		try {
			UserProfileInfo uInfo = userBusiness.getUserProfileInfo4Login(loginId);
			if (uInfo != null) {
				for (UserProfileInfo oldInfo : uInfos) {
					oldInfo.setUserName(uInfo.getUserName());
					oldInfo.setUserType(uInfo.getUserType());
					oldInfo.setUserGroups(uInfo.getUserGroups());
					oldInfo.setUserRoles(uInfo.getUserRoles());
					oldInfo.setRightLevel(uInfo.getRightLevel());
					oldInfo.setUserParam(uInfo.getUserParam());
					oldInfo.setHomePath(uInfo.getHomePath());
					oldInfo.setPathSize(uInfo.getPathSize());
				}
			}
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see melletec.juum.IUserAuthentication#userValidate(java.lang.
	 * String, java.util.List)
	 */
	@Override
	public int userValidate(String userToken, List<String> validateCodes) {
		// Return codes: 50 means no token or no session, 1 means loading failed, 99 means a
		// required code is missing and 0 means success.
		if (userToken == null) {
			return 50;
		}
		// 没有此用户时，返回为无效的登录用户
		UserProfileInfo uInfo = getUserByToken(userToken);
		if (uInfo == null) {
			return 50;
		}

		// 加载需要进行验证的标识
		if (authKeys.isEmpty()) {
			// If the backend returns no methods, the set stays empty and the load is retried on
			// each call.
			try {
				authKeys.addAll(userBusiness.getAuthMethods());
			} catch (Exception ex) {
				logger.error("加载authKey出错!" + ex.getMessage(), ex);
				return 1;
			}
		}

		// Codes outside authKeys pass unchecked. A user's own methods are loaded once and cached
		// on the profile.
		for (String code : validateCodes) {
			// 如果验证集合中包含，则进行验证
			if (authKeys.contains(code)) {
				if (uInfo.getUserAuthMethods() == null) {
					try {
						Set<String> authMethods = userBusiness.getAuthMethodByUserId(Integer.parseInt(uInfo.getUserId()));
						uInfo.setUserAuthMethods(authMethods);
					} catch (Exception ex) {
						logger.error("获取用户的授权方法列表出错!" + ex.getMessage(), ex);
						return 1;
					}
				}
				if (!uInfo.getUserAuthMethods().contains(code)) {
					return 99;
				}
			}
		}

		// Only a successful validation renews the activity time that the session timeout and
		// checkLoginTimeout read.
		uInfo.setUpdateTime(new Date());
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see melletec.juum.IUserAuthentication#getOnlineUsers(java.lang.
	 * String)
	 */
	@Override
	public List<UserProfileInfo> getOnlineUsers(String loginName) {
		// A null or empty filter returns every session. Otherwise matching is a case-sensitive
		// substring test on the login id, so "adm" matches both "admin" and "sysadm".
		if (StringUtil.isNullOrEmpty(loginName)) {
			return new ArrayList<UserProfileInfo>(token_user.values());
		}

		List<UserProfileInfo> uInfos = new ArrayList<UserProfileInfo>();
		Set<String> tokens = token_user.keySet();
		for (String token : tokens) {
			UserProfileInfo uInfo = token_user.get(token);
			String loginId = uInfo.getLoginId();
			if (loginId.indexOf(loginName) != -1) {
				uInfos.add(uInfo);
			}
		}
		return uInfos;
	}

	/**
	 * SSO接口调用-------start
	 */
	private static final String SSO_WSDL_ADDRESS = SpringContextUtil.getContextProperty("SSOWsdlAddress");
	/**
	 * SSO token to local user token, filled by registerLogin and read by logoutSSOUser and
	 * checkUpdateTime.
	 */
	private final Map<String, String> sso_app = new ConcurrentHashMap<String, String>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see melletec.juum.IUserAuthentication#registerLogin(java.lang.
	 * String, java.lang.String)
	 */
	@Override
	public UserProfileInfo registerLogin(String loginId, String ssoToken) throws Exception {
		// A nonzero service error code throws with the service's text. The result value is then
		// parsed as a boolean, so anything but "true" (ignoring case) returns null without a
		// login.
		String xmlResult = WebServiceProxy.callService(SSO_WSDL_ADDRESS, "ssoValidateToken", null, new String[] { ssoToken, loginId });
		WSResult result = WebServiceProxy.getWSResultByXml(xmlResult);
		if (result.getErrorCode() != 0) {
			throw new Exception(result.getErrorString());
		}

		boolean isValid = Boolean.parseBoolean(result.getResultVal());
		if (!isValid) {
			return null;
		}

		UserProfileInfo uInfo = userBusiness.getUserProfileInfo4Login(loginId);
		// direct is true, so under policy 1 other sessions are logged out instead of "confirm"
		// being thrown.
		this.doLogin(uInfo, true);
		sso_app.put(ssoToken, uInfo.getUserToken());

		return uInfo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * melletec.juum.IUserAuthentication#logoutSSOUser(java.lang.String)
	 */
	@Override
	public void logoutSSOUser(String ssoToken) {
		// Removes the mapping first; an unknown SSO token does nothing.
		String userToken = sso_app.remove(ssoToken);
		if (userToken != null) {
			logoutUser(userToken);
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
		// Gives null when either the SSO mapping or the local session is missing.
		String userToken = sso_app.get(ssoToken);
		UserProfileInfo uInfo = (userToken == null) ? null : token_user.get(userToken);
		return (uInfo == null) ? null : uInfo.getUpdateTime();
	}

	/**
	 * SSO接口调用-------end
	 */

	public UserBusiness getUserBusiness() {
		return userBusiness;
	}

	public void setUserBusiness(UserBusiness userBusiness) {
		this.userBusiness = userBusiness;
	}

	public LogBusiness getLogBusiness() {
		return logBusiness;
	}

	/**
	 * Optional: every use of logBusiness in this class is null-checked, so without it logins and
	 * logouts simply go unlogged.
	 */
	public void setLogBusiness(LogBusiness logBusiness) {
		this.logBusiness = logBusiness;
	}

}
