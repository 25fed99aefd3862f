package melletec.frame.exception;

/**
 * Stand-in for the missing framework: an error with its code.
 */
public class OperException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int code;

    public OperException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
