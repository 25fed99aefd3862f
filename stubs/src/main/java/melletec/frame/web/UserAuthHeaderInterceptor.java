package melletec.frame.web;

import java.util.List;

import melletec.net.UserAuthHeader;
import melletec.util.ThreadLocalUtil;

import org.apache.cxf.message.Message;
import org.apache.cxf.message.MessageContentsList;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;

/**
 * Stand-in for the missing framework: on a SOAP call, the userToken of the UserAuthHeader it
 * carries becomes "UserToken" for that call (ClientRequestFilter clears it after the request).
 */
public class UserAuthHeaderInterceptor extends AbstractPhaseInterceptor<Message> {
    public UserAuthHeaderInterceptor() {
        super(Phase.PRE_INVOKE);
    }

    @Override
    public void handleMessage(Message message) {
        List<Object> params = MessageContentsList.getContentsList(message);
        if (params == null) {
            return;
        }
        for (Object param : params) {
            if (param instanceof UserAuthHeader) {
                ThreadLocalUtil.set("UserToken", ((UserAuthHeader) param).getUserToken());
            }
        }
    }
}
