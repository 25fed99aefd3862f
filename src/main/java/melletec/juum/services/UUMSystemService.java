/*
 * Publishes user and user-group administration, login, password, profile and store endpoints under
 * /UUMSystemService. Each endpoint forwards form fields to the injected UserBusiness or
 * UserGroupBusiness and wraps the return with BaseService's getResult or getEmptyResult. Two
 * methods are excluded from the web-service contract and form a DWR push channel. registerPush
 * tags the caller's script session with a client id under a message type, and sendMsg later
 * selects sessions by that tag and queues a browser call. Both business objects must be injected
 * through the setters before endpoints run.
 */
package melletec.juum.services;

import java.io.StringReader;
import java.util.Collection;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;

import melletec.frame.service.BaseService;
import melletec.juum.business.UserBusiness;
import melletec.juum.business.UserGroupBusiness;
import melletec.net.UserAuthHeader;
import melletec.net.WSResult;
import melletec.util.SerializerUtil;
import melletec.util.ThreadLocalUtil;

import org.directwebremoting.Browser;
import org.directwebremoting.ScriptBuffer;
import org.directwebremoting.ScriptSession;
import org.directwebremoting.ScriptSessionFilter;
import org.directwebremoting.WebContextFactory;
import org.dom4j.io.SAXReader;

@Path("/UUMSystemService")
@WebService(name = "/UUMSystemService")
public class UUMSystemService extends BaseService {
    private UserBusiness userBusiness;
    /**
     * Used only by the three user-group create, update and delete endpoints.
     */
    private UserGroupBusiness userGroupBusiness;

    /**
     * 创建用户对象
     *
     * @param className
     * @param xml       信息
     * @return 创建的ID
     */
    @POST
    @Path("/uumCreateUser")
    public WSResult uumCreateUser(@FormParam("className") String className, @FormParam("saveXml") String xml) throws Exception {
        // The saveXml text goes unparsed to createUser, and its return becomes the result body.
        return getResult(userBusiness.createUser(xml));
    }

    /**
     * 修改用户对象
     *
     * @param className
     * @param xml        信息
     * @param isFilterNull 是否过滤空
     * @return 是否修改成功
     */
    @POST
    @Path("/uumUpdateUser")
    public WSResult uumUpdateUser(@FormParam("className") String className, @FormParam("updateXml") String xml, @FormParam("isFilterNull") boolean isFilterNull) throws Exception {
        // isFilterNull is forwarded unchanged; if the form omits it, the primitive binds false.
        return getResult(userBusiness.updateUser(xml, isFilterNull));
    }

    /**
     * 删除用户对象
     *
     * @param className
     * @param ids 用户IDs(","分隔)
     * @return 是否删除成功
     */
    @POST
    @Path("/uumDeleteUser")
    public WSResult uumDeleteUser(@FormParam("className") String className, @FormParam("deleteIds") String ids) throws Exception {
        // The comma-separated id list is passed as one string, without splitting here.
        return getResult(userBusiness.deleteUser(ids));
    }

    /**
     * 创建用户组对象
     *
     * @param className
     * @param xml         信息
     * @return 创建的ID
     */
    @POST
    @Path("/uumCreateUserGroup")
    public WSResult uumCreateUserGroup(@FormParam("className") String className, @FormParam("saveXml") String xml) throws Exception {
        return getResult(userGroupBusiness.createUserGroup(xml));
    }

    /**
     * 修改用户组对象
     *
     * @param className
     * @param xml         信息
     * @param isFilterNull 是否过滤空
     * @return 是否修改成功
     */
    @POST
    @Path("/uumUpdateUserGroup")
    public WSResult uumUpdateUserGroup(@FormParam("className") String className, @FormParam("updateXml") String xml, @FormParam("isFilterNull") boolean isFilterNull) throws Exception {
        return getResult(userGroupBusiness.updateUserGroup(xml, isFilterNull));
    }

    /**
     * 删除用户组对象
     *
     * @param className
     * @param ids 用户IDs(","分隔)
     * @return 是否删除成功
     */
    @POST
    @Path("/uumDeleteUserGroup")
    public WSResult uumDeleteUserGroup(@FormParam("className") String className, @FormParam("deleteIds") String ids) throws Exception {
        return getResult(userGroupBusiness.deleteUserGroup(ids));
    }

    /**
     * 用户登录
     *
     * @param loginId
     * @return 登录账号信息
     */
    @POST
    @Path("/uumUserConfirmLogin")
    public WSResult uumUserConfirmLogin(@FormParam("loginId") String loginId, @FormParam("password") String password, @FormParam("directTripout") boolean directTripout) throws Exception {
        // Same delegation as uumUserLogin, except that the caller chooses directTripout instead of
        // it being fixed.
        return getResult(SerializerUtil.serialize(userBusiness.userLogin(loginId, password, directTripout), "UserProfile"));
    }

    /**
     * 用户登录
     *
     * @param loginId
     * @param password
     * @return 登录账号信息
     */
    @POST
    @Path("/uumUserLogin")
    public WSResult uumUserLogin(@FormParam("loginId") String loginId, @FormParam("password") String password) throws Exception {
        // Always passes true for directTripout.
        return getResult(SerializerUtil.serialize(userBusiness.userLogin(loginId, password, true), "UserProfile"));
    }

    /**
     * 用户注销登录
     *
     * @param userAuth
     */
    @POST
    @Path("/uumLogout")
    public WSResult uumLogout(@FormParam("userAuth") @WebParam(header = true) UserAuthHeader userAuth) throws Exception {
        // The token comes from the thread-local slot "UserToken", not from the userAuth parameter,
        // so it must already be stored on the current thread. If the slot is empty, null is passed
        // to userLogout.
        userBusiness.userLogout((String) ThreadLocalUtil.get("UserToken"));
        return getEmptyResult();
    }

    /**
     * 踢用户下线
     *
     * @param userTokens
     * @return 操作结果
     */
    @POST
    @Path("/uumTripoutUser")
    public WSResult uumTripoutUser(@FormParam("userTokens") String userTokens) throws Exception {
        // split(",") turns "t1,t2" into two tokens and drops trailing empties, so "t1,t2," also
        // yields two. An empty string yields one empty token, and a null field throws
        // NullPointerException before any user is tripped out.
        userBusiness.tripoutUsers(userTokens.split(","));
        return getEmptyResult();
    }

    /**
     * 获取当前用户拥有的菜单树
     *
     * @param userId
     * @return 菜单树xml
     */
    @POST
    @Path("/uumGetUserFunctionTree")
    public WSResult uumGetUserFunctionTree(@FormParam("userId") long userId) throws Exception {
        // If the userId form field is missing, the primitive long binds 0.
        return getResult(userBusiness.getUserFunctionTree(userId));
    }

    /**
     * 获取当前用户拥有的某一菜单下的功能
     *
     * @param userId
     * @param menuId
     * @return 功能XML
     */
    @POST
    @Path("/uumGetUserOperateFunction")
    public WSResult uumGetUserOperateFunction(@FormParam("userId") long userId, @FormParam("menuId") long menuId) throws Exception {
        return getResult(userBusiness.uumGetUserOperateFunction(userId, menuId));
    }

    /**
     * 修改用户密码
     *
     * @param userId
     * @param oldPWD
     * @param newPWD
     * @param userAuth
     */
    @POST
    @Path("/uumUserModifyPWD")
    public WSResult uumUserModifyPWD(@FormParam("userId") long userId, @FormParam("oldPWD") String oldPWD, @FormParam("newPWD") String newPWD, @FormParam("userAuth") @WebParam(header = true) UserAuthHeader userAuth) throws Exception {
        userBusiness.changePassword(userId, oldPWD, newPWD, false);
        // Failures surface only as exceptions from changePassword; on success the body is empty.
        return getEmptyResult();
    }

    /**
     * 修改资料
     *
     * @param userInfo
     * @return 操作结果
     */
    @POST
    @Path("/uumModifyUserInfo")
    public WSResult uumModifyUserInfo(@FormParam("userInfo") String userInfo) throws Exception {
        // parser without external entity / DTD loading
        SAXReader reader = new SAXReader();
        // These features must be set before read() below to affect the parse. If the underlying
        // SAX parser rejects one of them, setFeature throws SAXException out of the endpoint.
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // Malformed userInfo makes read throw DocumentException before modifyUserInfo runs. Only
        // the root element is passed on, with true as the second argument.
        userBusiness.modifyUserInfo(reader.read(new StringReader(userInfo)).getRootElement(), true);
        return getEmptyResult();
    }

    /**
     * 获取所有在线用户,特定登录Id的过滤
     *
     * @param loginName
     * @return 在线用户
     */
    @POST
    @Path("/uumGetOnlineUsers")
    public WSResult uumGetOnlineUsers(@FormParam("loginName") String loginName) throws Exception {
        // Uses the same wrapper and item element names as the AuthService online-user list.
        return getResult(SerializerUtil.serialize(userBusiness.getOnlineUsers(loginName), "UserProfiles", "UserProfile"));
    }

    /**
     * 获取用户的区域
     *
     * @param userId
     * @return 区域IDs
     */
    @POST
    @Path("/uumGetUserStore")
    public WSResult uumGetUserStore(@FormParam("userId") long userId) throws Exception {
        return getResult(userBusiness.uumGetUserStore(userId));
    }

    /**
     * 修改用户区域
     *
     * @param userId
     * @param stores
     */
    @POST
    @Path("/uumUpateUserStore")
    public WSResult uumUpateUserStore(@FormParam("userId") long userId, @FormParam("stores") String stores) throws Exception {
        // The stores string is forwarded unchanged to upateUserStore.
        userBusiness.upateUserStore(userId, stores);
        return getEmptyResult();
    }

    /**
     * 获取所有用户
     *
     * @param userAuth
     */
    @POST
    @Path("/uumGetAllUser")
    public WSResult uumGetAllUser(@FormParam("userAuth") @WebParam(header = true) UserAuthHeader userAuth) throws Exception {
        return getResult(userBusiness.uumGetAllUser());
    }

    /**
     * 注册DWR方式消息返回
     *
     * @param type     消息类型
     * @param clientId 注册用户的ClinetId
     */
    @WebMethod(exclude = true)
    public void registerPush(String type, String clientId) {
        // Needs a current DWR web context, so it only works when invoked through DWR. A second
        // call with the same type overwrites the earlier client id on that session. For example,
        // registerPush("onNotice", "c1") stores "c1" under the attribute "onNotice".
        WebContextFactory.get().getScriptSession().setAttribute(type, clientId);
    }

    /**
     * DWR方式平台消息推送
     *
     * @param type        消息类型
     * @param clientIdLst 推送用户
     * @param message     消息
     */
    @WebMethod(exclude = true)
    public void sendMsg(final String type, final List<String> clientIdLst, final String message) {
        // DWR applies the filter to every script session, then runs the Runnable with only the
        // matching sessions as targets.
        Browser.withAllSessionsFiltered(new ScriptSessionFilter() {
            @Override
            public boolean match(ScriptSession session) {
                // Skips sessions never registered for this type, which also keeps the toString
                // call below from hitting null.
                if (session.getAttribute(type) == null)
                    return false;
                // Matching uses List.contains, so it is string equality. With the list
                // ["c1","c2"], a session tagged "c1" matches and one tagged "c3" does not.
                return clientIdLst.contains(session.getAttribute(type).toString());
            }
        }, new Runnable() {
            // A single buffer exists per Runnable, and sendMsg builds one Runnable, so one call is
            // appended and the same script is shared by all targets.
            private ScriptBuffer script = new ScriptBuffer();

            public void run() {
                // Builds a script calling the browser function named by type with message as its
                // argument, e.g. onNotice("hi"); the page must define that function.
                script.appendCall(type, message);
                // Returns the sessions the filter selected for this run, not every open session.
                Collection<ScriptSession> sessions = Browser.getTargetSessions();
                for (ScriptSession scriptSession : sessions) {
                    scriptSession.addScript(script);
                }
            }
        });
    }

    /**
     * Excluded from the SOAP contract; these accessors exist for injection only.
     */
    @WebMethod(exclude = true)
    public UserBusiness getUserBusiness() {
        return userBusiness;
    }

    @WebMethod(exclude = true)
    public void setUserBusiness(UserBusiness userBusiness) {
        this.userBusiness = userBusiness;
    }

    @WebMethod(exclude = true)
    public UserGroupBusiness getUserGroupBusiness() {
        return userGroupBusiness;
    }

    @WebMethod(exclude = true)
    public void setUserGroupBusiness(UserGroupBusiness userGroupBusiness) {
        this.userGroupBusiness = userGroupBusiness;
    }
}
