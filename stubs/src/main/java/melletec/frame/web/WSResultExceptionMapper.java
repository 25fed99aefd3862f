package melletec.frame.web;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

import melletec.frame.exception.OperException;
import melletec.net.WSResult;

/**
 * Stand-in for the missing framework: a REST call that throws answers a WSResult with the error,
 * an OperException's code or else 1, and its message.
 */
public class WSResultExceptionMapper implements ExceptionMapper<Exception> {
    @Override
    public Response toResponse(Exception ex) {
        int code = ex instanceof OperException ? ((OperException) ex).getCode() : 1;
        return Response.ok(new WSResult(code, ex.getMessage(), null), MediaType.APPLICATION_XML_TYPE).build();
    }
}
