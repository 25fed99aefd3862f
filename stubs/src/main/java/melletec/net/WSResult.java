package melletec.net;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Stand-in for the missing framework: the result of every service call.
 */
@XmlRootElement(name = "WSResult")
public class WSResult {
    private int errorCode;
    private String errorString;
    private String resultVal;

    public WSResult() {
    }

    public WSResult(int errorCode, String errorString, String resultVal) {
        this.errorCode = errorCode;
        this.errorString = errorString;
        this.resultVal = resultVal;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public String getResultVal() {
        return resultVal;
    }

    public void setResultVal(String resultVal) {
        this.resultVal = resultVal;
    }
}
