/*
 * Manages user accounts through the inherited DAO. It creates, updates and deletes user records
 * together with their group and role link rows, checks and changes passwords, and builds login
 * profiles and permission lists from roles. The create and update methods take an XML string,
 * parse it with a reader that rejects DOCTYPE declarations, turn the root element into a User, and
 * read comma-separated GROUP_USER and ROLE_USER lists from that same element. Password hashing
 * depends on the encryptUserPassword setting. Login, logout and online-user calls are passed to
 * the injected IUserAuthentication. The role-based permission lookups go through
 * getValidUserRoles.
 */
package melletec.juum.business;

import java.io.StringReader;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import melletec.frame.business.BaseBusiness;
import melletec.frame.business.Business;
import melletec.frame.log.LogHelper;
import melletec.frame.log.LogRecord;
import melletec.frame.security.UserProfileInfo;
import melletec.juum.IUserAuthentication;
import melletec.juum.schema.Function;
import melletec.juum.schema.Role;
import melletec.juum.schema.Roleauthority;
import melletec.juum.schema.User;
import melletec.juum.schema.Usergroup;
import melletec.juum.schema.Usertogroup;
import melletec.juum.schema.Usertorole;
import melletec.juum.util.XmlUtil;
import melletec.sqlclient.SqlCondition;
import melletec.sqlclient.SqlField;
import melletec.util.DBUtil;
import melletec.util.EncryptUtil;
import melletec.util.RandomGUID;
import melletec.util.SerializerUtil;
import melletec.util.SpringContextUtil;
import melletec.util.StringUtil;
import melletec.util.ThreadLocalUtil;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 用户管理接口Business类
 */
public class UserBusiness extends BaseBusiness {
	/**
	 * 创建用户
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	@Business
    public String createUser(String xml) throws Exception {
    	// The root element is kept because the group and role lists are read from it after the
    	// user has been saved.
    	Element tbl = parseXml(xml).getRootElement();
    	User user = SerializerUtil.deserialize(User.class, tbl);
    	
        // Login names must be unique, and this check runs before any write, so a duplicate name
        // throws with nothing saved.
        if (getDao().isExist(User.class, DBUtil.getECond(User.PROP_LOGIN_NAME, user.getLoginName()))) {
            throw new Exception("用户帐号已存在!");
        }
        
        // The password is MD5-hashed before saving only when encryptUserPassword is not "0";
        // otherwise it is stored exactly as submitted.
        if (isEncryptPassword()) 
    		user.setPassword(EncryptUtil.md5Encrypt(user.getPassword()));
        user.setCreateTime(new Timestamp((new Date()).getTime()));
        
        getDao().saveBusinessObjs(user);
        // The id is read after saving, so any key set by the save is the one used for the link
        // rows.
        long userId = user.getId();
		
        //添加用户组关系
		String[] groupIds = XmlUtil.split(tbl, "GROUP_USER", ",");
		// XmlUtil.split returns null for a missing list, which skips linking; for example "3,7"
		// adds two group links for the new user.
		if (groupIds != null) insertUser2Group(userId, groupIds);
		//添加角色关系
		String[] roleIds = XmlUtil.split(tbl, "ROLE_USER", ",");
		if (roleIds != null) insertUser2Role(userId, roleIds);
		
        return String.valueOf(user.getId());
    }
	
	/**
	 * 添加用户角色关系
	 * @param userId
	 * @param roleIds
	 * @throws SQLException
	 */
	@Business(auth = false, log = false)
	protected void insertUser2Role(long userId, String[] roleIds) throws SQLException {
		// Saves one Usertorole row per entry; each entry must parse as a long, so an empty or
		// non-numeric entry makes Long.parseLong throw and ends the loop.
		for (int i = 0; i < roleIds.length; i++) {
			Usertorole u2r = new Usertorole();
			u2r.setUserId(userId);
			u2r.setRoleId(Long.parseLong(roleIds[i]));
			getDao().saveBusinessObjs(u2r);
		}
	}
	
	/**
	 * 添加用户组关系
	 * @param userId
	 * @param groupIds
	 * @throws SQLException
	 */
	@Business(auth = false, log = false)
	protected void insertUser2Group(long userId, String[] groupIds) throws SQLException {
		// The group id is parsed as an int and the user id is cast to int to fit the Usertogroup
		// setters; empty entries are not skipped here and make Integer.parseInt throw.
		for (int i = 0; i < groupIds.length; i++) {
			Usertogroup u2g = new Usertogroup();
			u2g.setGroupId(Integer.parseInt(groupIds[i]));
			u2g.setUserId((int)userId);
    		getDao().saveBusinessObjs(u2g);
		}
	}
	
	/**
	 * 更新用户信息
	 * @param xml
	 * @param isFilterNull
	 * @return
	 * @throws Exception
	 */
	@Business
    public String updateUser(String xml, boolean isFilterNull) throws Exception {
		// modifyUserInfo updates the user first, then every group and role link is replaced: the
		// existing rows are deleted and the lists in the XML are inserted, so an absent list
		// leaves the user with no links of that kind.
		Element tbl = parseXml(xml).getRootElement();
		User user = modifyUserInfo(tbl, isFilterNull);

        Long userId = user.getId();
        //删除用户组关系
		getDao().delete(Usertogroup.class, DBUtil.getECond(Usertogroup.PROP_USER_ID, userId.longValue()));
		//删除角色关系
		getDao().delete(Usertorole.class, DBUtil.getECond(Usertorole.PROP_USER_ID, userId.longValue()));
		
		//添加用户组关系
		String[] groupIds = XmlUtil.split(tbl, "GROUP_USER", ",");
		if (groupIds != null) insertUser2Group(userId, groupIds);
		//添加角色关系
		String[] roleIds = XmlUtil.split(tbl, "ROLE_USER", ",");
		if (roleIds != null) insertUser2Role(userId, roleIds);
		
        return String.valueOf(user.getId());
    }
	
	/**
	 * 删除用户
	 * @param keyValues
	 * @return
	 * @throws Exception
	 */
	@Business
    public String deleteUser(String keyValues) throws Exception {
    	// keyValues is used as-is in IN conditions; link rows are removed before the user rows,
    	// and the same string is returned unchanged.
    	getDao().delete(Usertorole.class, DBUtil.getInCond(Usertorole.PROP_USER_ID, keyValues));
    	getDao().delete(Usertogroup.class, DBUtil.getInCond(Usertogroup.PROP_USER_ID, keyValues));
    	getDao().delete(User.class, DBUtil.getInCond(User.PROP_ID, keyValues));
    	return keyValues;
    }
    
	/**
     * 更新用户信息
     * @param xml
     * @param isFilterNull
     * @throws Exception
     */
    @Business
    public User modifyUserInfo(Element xml, boolean isFilterNull) throws Exception {
        // The submitted password is set aside before the update. The field is then set to null
        // when isFilterNull is true, or reloaded from the database when it is false, so the update
        // writes back the stored value rather than the new text. The new password reaches the
        // database only through changePassword below.
        User user = SerializerUtil.deserialize(User.class, xml);
        String newPassword = user.getPassword();
        user.setPassword(isFilterNull ? null : getDao().getFirst(String.class, User.class, User.PROP_PASSWORD,
        		DBUtil.getECond(User.PROP_ID, user.getId().longValue())));
        getDao().updateBusinessObjs(isFilterNull, user);

        // MODIFY_PW defaults to "0" when absent; any other value, together with a non-empty new
        // password, triggers the change.
        String isModify = XmlUtil.stringOf(xml, "MODIFY_PW", "0");
        //只有设置了修改密码标志且新密码不为空时才更改密码
        if (!"0".equals(isModify) && 
        		!StringUtil.isNullOrEmpty(newPassword)) {
        	// The stored value is passed as the old password, so the comparison in changePassword
        	// matches without the user entering it. The isEncrypt argument true stops
        	// changePassword from hashing either value a second time.
        	String oldPassword = getDao().getFirst(
    				String.class, User.class, User.PROP_PASSWORD, 
    				DBUtil.getECond(User.PROP_ID, user.getId().longValue()));
        	if (this.isEncryptPassword()) newPassword = EncryptUtil.md5Encrypt(newPassword);
        	
        	this.changePassword(user.getId(), oldPassword, newPassword, true);
        }
        
        return user;
    }

    /**
     * 修改用户密码
     * @param userId
     * @param oldPassword	原始密码
     * @param newPassword	新密码
     * @param isEncrypt		是否加密过
     * @throws Exception
     */
    @Business
    public void changePassword(long userId, String oldPassword, String newPassword, boolean isEncrypt) throws Exception {
    	// When hashing is on and isEncrypt is false, both passwords are treated as plain text and
    	// MD5-hashed, so they have the same form createUser stores. With isEncrypt true, both are
    	// used as given.
    	String encryptPassword = oldPassword;
    	String newEncryptPassword = newPassword;
    	
    	//加密
    	if (this.isEncryptPassword() && !isEncrypt) {
			encryptPassword = EncryptUtil.md5Encrypt(oldPassword);
			newEncryptPassword = EncryptUtil.md5Encrypt(newPassword);
		}
    	
    	String dbPassword = getDao().getFirst(
    				String.class, User.class, User.PROP_PASSWORD, DBUtil.getECond(User.PROP_ID, userId));
    	//密码不正确则抛出异常
        if (!Objects.equals(encryptPassword, dbPassword)) {
            throw new Exception("旧密码不正确!");
        }
        getDao().update(User.class, new SqlField(User.PROP_PASSWORD, newEncryptPassword), DBUtil.getECond(User.PROP_ID, userId));
        
        //退出该用户
        String loginId = getDao().getFirst(
				String.class, User.class, User.PROP_LOGIN_NAME, DBUtil.getECond(User.PROP_ID, userId));
        userAuthentication.logoutAccount(loginId);
    }
    
    /**
     * 用户登录
     * @param loginId
     * @param password
     * @param directTripout	是否踢出重复登录用户 
     * @return
     * @throws Exception
     */
    public UserProfileInfo userLogin(String loginId, String password, boolean directTripout) throws Exception {
    	// Passes the call to userAuthentication, which must have been set through
    	// setUserAuthentication beforehand.
    	return userAuthentication.userLogin(loginId, password, directTripout);
    }
    
    /**
     * 用户注销
     * @param userToken
     */
    @Business
    public void userLogout(String userToken) {
    	userAuthentication.logoutUser(userToken);
    }
    
    /**
     * 获取在线用户
     * @return
     * @throws Exception
     */
    @Business(log = false)
    public List<UserProfileInfo> getOnlineUsers(String loginName) throws Exception {
    	return userAuthentication.getOnlineUsers(loginName);
    }
    
    /**
     * Ends each given session token. It collects the login names of the tokens that resolve to a
     * user, joined with commas, into a LOGIN_NAMES log record. Unknown tokens are still passed to
     * logoutUser but add no name; for example, tokens for users a and b give "a,b".
     */
    @Business
    public void tripoutUsers(String[] userTokens) {
    	StringBuilder loginNames = new StringBuilder();
    	for (String userToken : userTokens) {
    		UserProfileInfo uInfo = userAuthentication.getUserByToken(userToken);
    		if (uInfo != null) {
    			// A comma is added only before the second and later names, so the result has no
    			// leading separator.
    			loginNames.append(loginNames.length() > 0 ? "," : "").append(uInfo.getLoginId());
    		}
    		userAuthentication.logoutUser(userToken);
    	}
    	
    	//记录登录名信息
		LogHelper.addLogRecord(new LogRecord("LOGIN_NAMES", loginNames.toString()));
    }
    
	/**
	 * 根据登录用户名获取用户信息
	 * @param loginId
	 * @return
	 * @throws Exception
	 */
    public UserProfileInfo getUserProfileInfo4Login(String loginId) throws Exception {
    	// Throws if no user has this login name. checkUserValid then throws if the user's state is
    	// not valid. Valid role ids and all group ids are gathered as joined strings for the
    	// profile.
    	User user = getDao().get(User.class, DBUtil.getECond(User.PROP_LOGIN_NAME, loginId));
    	if (user == null) throw new Exception("用户: " + loginId + "不存在！");
    	
    	checkUserValid(user.getId());
    	String roleIds = getValidUserRoles(user.getId());
    	String grpIds = StringUtil.join(getDao().getFirstLst(
    							Long.class, Usertogroup.class, Usertogroup.PROP_GROUP_ID, 
    							DBUtil.getECond(Usertogroup.PROP_USER_ID, user.getId().longValue())
								));
        
        String id = String.valueOf(user.getId());
        String loginName = user.getLoginName();
        String userName = user.getUserName();
        // The token is an SHA hash of the login name joined with a newly generated GUID, so each
        // login gets a different token even for the same user.
        UserProfileInfo uInfo = new UserProfileInfo(id, loginName, userName, EncryptUtil.shaEncrypt(loginName + RandomGUID.newGuid32()));
        uInfo.setPassWord(user.getPassword());
        // Null numeric columns, such as user type, right level and quota size, become 0 in the
        // profile.
        uInfo.setUserType((user.getUserType() == null) ? 0 : user.getUserType().intValue());
        uInfo.setUserGroups(grpIds);
        uInfo.setUserRoles(roleIds);
        uInfo.setRightLevel((user.getRightLevel() == null) ? 0 : user.getRightLevel().intValue());
        uInfo.setUserParam(user.getAppParam());
        uInfo.setHomePath(user.getHomePath());
        uInfo.setPathSize((user.getQuotaSize() == null) ? 0 : user.getQuotaSize().intValue());
        // The client IP comes from the thread-local ClientIp entry, so it is set only if the
        // request thread stored it earlier.
        uInfo.setRequestIP((String)ThreadLocalUtil.get("ClientIp"));
        
        return uInfo;
    }
    
    /**
     * 检查用户是否合法
     * @param userId
     * @throws Exception
     */
    public void checkUserValid(long userId) throws Exception {
		// Loads the user by id and throws unless its state equals User.PROP_STATE_VALID.
		User user = getDao().get(User.class, DBUtil.getECond(User.PROP_ID, userId));
		if (user.getState() != User.PROP_STATE_VALID) throw new Exception("用户无效或不合法！");
	}
    
    /**
     * 获取用户所有生效的角色
     * @param userId
     * @return
     * @throws Exception
     */
    protected String getValidUserRoles(long userId) throws Exception {
    	// Collects the ids of every role whose type is Role.PROP_TYPE_VALID. It then keeps only
    	// the user's role links whose role id is among them and returns them as one joined string;
    	// for example, user roles 2 and 5 with valid roles 1 and 2 give "2".
    	List<Long> validIds = getDao().getFirstLst(Long.class, Role.class, Role.PROP_ID, DBUtil.getECond(Role.PROP_TYPE, Role.PROP_TYPE_VALID));
    	List<Long> roleIds = getDao().getFirstLst(Long.class, Usertorole.class, Usertorole.PROP_ROLE_ID,
    					DBUtil.getECond(Usertorole.PROP_USER_ID, userId),
    					DBUtil.getInCond(Usertorole.PROP_ROLE_ID, StringUtil.join(validIds))
    					);
    	return StringUtil.join(roleIds);
    }
    
    /**
     * 获取登录用户拥有的功能列表
     * @param userId
     * @return
     * @throws Exception
     */
    @Business(log = false)
    public String getUserFunctionTree(long userId) throws Exception {
    	// With no valid roles, the empty list is serialized, so the caller still gets a DataSource
    	// document. Otherwise the role authorities give function ids, and only valid module-type
    	// functions with an id other than 0 are returned, ordered by VIEW_POS.
    	List<Function> funcs = new ArrayList<Function>();
    	String roleIds = getValidUserRoles(userId);
    	if (!StringUtil.isNullOrEmpty(roleIds)) {
        	List<Long> funcIds = getDao().getFirstLst(Long.class, Roleauthority.class, Roleauthority.PROP_FUNCTION_ID, 
        	        DBUtil.getInCond(Roleauthority.PROP_ROLE_ID, roleIds));
        	
        	funcs = getDao().getLst(Function.class, "ORDER BY VIEW_POS ASC",
    						DBUtil.getInCond(Function.PROP_ID, StringUtil.join(funcIds)),
        					DBUtil.getECond(Function.PROP_STATE, Function.STATE_VALID),
        					DBUtil.getECond(Function.PROP_TYPE, Function.TYPE_MODULE),
        					DBUtil.getNotECond(Function.PROP_ID, 0)
    					);
    	}
    	return SerializerUtil.serialize(funcs, "DataSource", "Table");
    }
    
    /**
     * 获取用户拥有的操作权限
     * @param userId
     * @param menuId
     * @return
     * @throws Exception
     */
    @Business(log = false)
    public String uumGetUserOperateFunction(long userId, long menuId) throws Exception {
    	List<Function> funcs = new ArrayList<Function>();
    	String roleIds = getValidUserRoles(userId);
    	if (!StringUtil.isNullOrEmpty(roleIds)) {
    		// The menu's descendants are gathered through the parent-id links, and the menu itself
    		// is added, so functions attached directly to the menu count too. Granted functions
    		// are then limited to that subtree and to valid operate-type entries.
    		List<Long> childIds = getDao().getAllChildIdsByParent(Long.class, Function.class, String.valueOf(menuId), 
    				Function.PROP_PARENT_ID, Function.PROP_ID);
    		childIds.add(menuId);
    		
        	List<Long> funcIds = getDao().getFirstLst(Long.class, Roleauthority.class, Roleauthority.PROP_FUNCTION_ID,
        			DBUtil.getInCond(Roleauthority.PROP_ROLE_ID, roleIds), 
        					DBUtil.getInCond(Roleauthority.PROP_FUNCTION_ID, StringUtil.join(childIds)));
        	
        	funcs = getDao().getLst(Function.class, "ORDER BY VIEW_POS ASC",
    						DBUtil.getInCond(Function.PROP_ID, StringUtil.join(funcIds)),
        					DBUtil.getECond(Function.PROP_STATE, Function.STATE_VALID),
        					DBUtil.getECond(Function.PROP_TYPE, Function.TYPE_OPERATE),
        					DBUtil.getNotECond(Function.PROP_ID, 0));
    	}
		return SerializerUtil.serialize(funcs, "DataSource", "Table");
    }
    
    /**
	 * 获得用户权限中的配置信息
	 * @param userId
	 * @return
	 */
	public Set<String> getAuthMethodByUserId(long userId) throws Exception {
		// Maps the user's valid roles to their authorized function ids and hands an IN condition
		// on those ids to getAuthMethods.
		List<Long> funcIds = getDao().getFirstLst(Long.class, Roleauthority.class, Roleauthority.PROP_FUNCTION_ID,
				DBUtil.getInCond(Roleauthority.PROP_ROLE_ID, getValidUserRoles(userId)));
		return getAuthMethods(DBUtil.getInCond(Function.PROP_ID, StringUtil.join(funcIds)));
	}
	
	/**
	 * 获取权限方法
	 * @param conditions 
	 * @return
	 * @throws Exception
	 */
	public Set<String> getAuthMethods(SqlCondition... conditions) throws Exception {
		// The caller's conditions are copied into a list so that the operate-type and valid-state
		// conditions can be appended. Each function's param column is split on commas and trimmed,
		// and empty pieces are dropped; for example, params "a.save, a.load" and "a.load" give the
		// set {a.save, a.load}.
		Set<String> authMethods = new HashSet<String>();
		List<SqlCondition> cons = new ArrayList<SqlCondition>();
		for (SqlCondition con : conditions) {
			cons.add(con);
		}
		cons.add(DBUtil.getECond(Function.PROP_TYPE, Function.TYPE_OPERATE));
		cons.add(DBUtil.getECond(Function.PROP_STATE, Function.STATE_VALID));
		List<String> params = getDao().getFirstLst(String.class, Function.class, Function.PROP_PARAM, 
				cons.toArray(new SqlCondition[cons.size()]));
		for (String funcMethods : params) {
			if (!StringUtil.isNullOrEmpty(funcMethods)) {
				String[] methodArr = funcMethods.split(",");
				for (String method : methodArr) {
					method = method.trim();
					if (!StringUtil.isNullOrEmpty(method))
						authMethods.add(method);
				}
			}
		}
		return authMethods;
	}
	
	/**
	 * 获取默认门户信息
	 * @param userId
	 * @return
	 */
	@Business(log = false)
	public String uumGetUserStore(long userId) throws Exception {
		// The store setting is the FIELD_1 column, read from a string-keyed map of the user's row.
		return (String) getDao().getStrMap(User.class, 
				DBUtil.getECond(User.PROP_ID, userId)).get(User.PROP_FIELD_1);
	}
	
	/**
	 * 设置默认门户信息
	 * @param userId
	 * @param stores
	 */
	@Business(log = false)
	public void upateUserStore(long userId, String stores) throws Exception {
		// Builds a User carrying only the id and field1 and passes true as the filter flag to
		// updateBusinessObjs, the same flag updateUser receives as isFilterNull.
		User user = new User();
		user.setId(userId);
		user.setField1(stores);
		getDao().updateBusinessObjs(true, user);
	}
	
	/**
	 * 获取所有用户信息
	 * @return
	 * @throws Exception
	 */
	@Business(log = false)
	public String uumGetAllUser() throws Exception {
		// Loads every user, the user-type groups and all user-group links, serializes each list
		// separately, and joins the three fragments under one AllInfo root.
		List<User> users = getDao().getLst(User.class);
		List<Usergroup> groups = getDao().getLst(Usergroup.class, DBUtil.getECond(Usergroup.PROP_TYPE, Usergroup.TYPE_USER));
		List<Usertogroup> u2gs = getDao().getLst(Usertogroup.class);
		
		String uXml = SerializerUtil.serialize(users, "Users", "User");
		String gXml = SerializerUtil.serialize(groups, "UserGroups", "UserGroup");
		String u2gXml = SerializerUtil.serialize(u2gs, "UserToGroups", "UserToGroup");
		
		StringBuilder sb = new StringBuilder();
		return sb.append("<AllInfo>").append(uXml).
				append(gXml).append(u2gXml).append("</AllInfo>").toString();
	}
	
	/**
	 * 解析XML文本，禁用DOCTYPE及外部实体
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	private static Document parseXml(String xml) throws Exception {
		// Input containing a DOCTYPE fails to parse instead of having its entities resolved, and
		// the reader's exception passes to the caller.
		SAXReader reader = new SAXReader();
		reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return reader.read(new StringReader(xml));
	}
	
	//=====================
	//
	//系统配置设定
	//
	//======================
	
	//是否加密密码设定
    private String encryptUserPassword = StringUtil.isNullOrEmpty(SpringContextUtil.getContextProperty("EncryptUserPassword"))
    										? "0" : SpringContextUtil.getContextProperty("EncryptUserPassword");
    /**
     * Set through setUserAuthentication; login, logout, online-user lookup, tripoutUsers and
     * changePassword all call it.
     */
    private IUserAuthentication userAuthentication;

    /**
     * Any value other than "0" turns hashing on; the field starts as "0" when the
     * EncryptUserPassword context property is missing or empty.
     */
    public boolean isEncryptPassword() {
    	return !"0".equals(encryptUserPassword);
    }
    
	public String getEncryptUserPassword() { return encryptUserPassword; }
	public void setEncryptUserPassword(String encryptUserPassword) { this.encryptUserPassword = encryptUserPassword; }

	public IUserAuthentication getUserAuthentication() { return userAuthentication; }
	public void setUserAuthentication(IUserAuthentication userAuthentication) {
		this.userAuthentication = userAuthentication;
	}
}
