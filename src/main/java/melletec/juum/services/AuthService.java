/*
 * Exposes authentication operations as POST endpoints under /AuthService. Each endpoint reads form
 * fields, hands them to the injected AuthBusiness and wraps the outcome with BaseService's
 * getResult or getEmptyResult. Profile results are serialized through SerializerUtil under the
 * given element names. Scalar results are sent as their String.valueOf text. setAuthBusiness must
 * run before any endpoint is called, since every endpoint dereferences the business object.
 */
package melletec.juum.services;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;

import melletec.frame.service.BaseService;
import melletec.juum.business.AuthBusiness;
import melletec.net.WSResult;
import melletec.util.SerializerUtil;

@Path("/AuthService")
@WebService(name = "/AuthService")
public class AuthService extends BaseService {
    /**
     * Injected through setAuthBusiness and used by every endpoint; it stays null until set.
     */
    private AuthBusiness authBusiness;

    @POST
    @Path("/uumGetUserByAccount")
    public WSResult uumGetUserByAccount(@FormParam("loginId") String loginId) throws Exception {
        // A wrapper name and an item name are passed here, the same pair uumGetOnlineUsers uses,
        // while the single-profile endpoints pass only "UserProfile".
        return getResult(SerializerUtil.serialize(authBusiness.getUserByAccount(loginId), "UserProfiles", "UserProfile"));
    }

    @POST
    @Path("/uumGetUserByToken")
    public WSResult uumGetUserByToken(@FormParam("userToken") String userToken) throws Exception
    {
        return getResult(SerializerUtil.serialize(authBusiness.getUserByToken(userToken), "UserProfile"));
    }

    @POST
    @Path("/uumUserValidate")
    public WSResult uumUserValidate(@FormParam("userToken") String userToken, @FormParam("validateCodes") String validateCodes) throws Exception {
    	// Whatever userValidate returns goes out as its String.valueOf text, so a true result
    	// becomes "true".
    	return getResult(String.valueOf(authBusiness.userValidate(userToken, validateCodes)));
    }

    /**
     * The password is read from the form field named "passowrd" exactly as written, so a client
     * posting under another name gets null here. A missing directTripout binds false because the
     * parameter is primitive.
     */
    @POST
    @Path("/uumUserLogin")
    public WSResult uumUserLogin(@FormParam("loginId") String loginId, @FormParam("passowrd") String password, @FormParam("directTripout") boolean directTripout) throws Exception {
    	return getResult(SerializerUtil.serialize(authBusiness.userLogin(loginId, password, directTripout), "UserProfile"));
    }

    @POST
    @Path("/uumLogoutUser")
    public WSResult uumLogoutUser(@FormParam("userToken") String userToken) throws Exception {
    	authBusiness.logoutUser(userToken);
    	// An exception from the business call propagates, so the empty result is only returned
    	// after the logout succeeds; the same holds for the other void endpoints below.
    	return getEmptyResult();
    }

    @POST
    @Path("/uumLogoutAccount")
    public WSResult uumLogoutAccount(@FormParam("loginId") String loginId) throws Exception {
    	authBusiness.logoutAccount(loginId);
    	return getEmptyResult();
    }

    @POST
    @Path("/uumLogoutAccountByIp")
    public WSResult uumLogoutAccountByIp(@FormParam("loginId") String loginId, @FormParam("ipAddress") String ipAddress) throws Exception {
    	authBusiness.logoutAccountByIp(loginId, ipAddress);
    	return getEmptyResult();
    }

    @POST
    @Path("/uumRefreshAccount")
    public WSResult uumRefreshAccount(@FormParam("loginId") String loginId) throws Exception {
    	authBusiness.refreshAccount(loginId);
    	return getEmptyResult();
    }

    @POST
    @Path("/uumGetOnlineUsers")
    public WSResult uumGetOnlineUsers(@FormParam("loginId") String loginId) throws Exception {
    	return getResult(SerializerUtil.serialize(authBusiness.getOnlineUsers(loginId), "UserProfiles", "UserProfile"));
    }

    @POST
    @Path("/uumRegisterLogin")
    public WSResult uumRegisterLogin(@FormParam("loginId") String loginId, @FormParam("ssoToken") String ssoToken) throws Exception {
    	return getResult(SerializerUtil.serialize(authBusiness.registerLogin(loginId, ssoToken), "UserProfile"));
    }

    @POST
    @Path("/uumLogoutSSOUser")
    public WSResult uumLogoutSSOUser(@FormParam("ssoToken") String ssoToken) throws Exception {
    	authBusiness.logoutSSOUser(ssoToken);
    	return getEmptyResult();
    }

    @POST
    @Path("/uumCheckUpdateTime")
    public WSResult uumCheckUpdateTime(@FormParam("ssoToken") String ssoToken) throws Exception {
    	// The check result is sent as text, in the same way as uumUserValidate.
    	return getResult(String.valueOf(authBusiness.checkUpdateTime(ssoToken)));
    }

    /**
     * Excluded from the SOAP contract so the accessor is not published as a remote operation.
     */
    @WebMethod(exclude = true)
    public AuthBusiness getAuthBusiness() {
        return authBusiness;
    }

    @WebMethod(exclude = true)
    public void setAuthBusiness(AuthBusiness authBusiness) {
        this.authBusiness = authBusiness;
    }
}
