package melletec.frame.web;

import java.util.Arrays;

import javax.jws.WebService;

import melletec.net.WSResult;
import melletec.util.SpringContextUtil;

/**
 * Stand-in for the SSO server, which is not part of this project: answers "true" when the setting
 * SSOTokens (comma-separated token:loginId pairs) pairs the token with the login id, else "false".
 */
@WebService
public class SSOService {
    public WSResult ssoValidateToken(String ssoToken, String loginId) {
        String tokens = SpringContextUtil.getContextProperty("SSOTokens");
        boolean paired = tokens != null && Arrays.asList(tokens.split(",")).contains(ssoToken + ":" + loginId);
        return new WSResult(0, null, String.valueOf(paired));
    }
}
