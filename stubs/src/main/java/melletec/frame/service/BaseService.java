package melletec.frame.service;

import javax.jws.WebMethod;

import melletec.net.WSResult;

/**
 * Stand-in for the missing framework: the base of the services.
 */
public class BaseService {
    @WebMethod(exclude = true)
    public WSResult getResult(String resultVal) {
        return new WSResult(0, null, resultVal);
    }

    @WebMethod(exclude = true)
    public WSResult getEmptyResult() {
        return new WSResult(0, null, null);
    }
}
