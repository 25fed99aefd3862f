package melletec.frame.security;

import java.util.List;

/**
 * Stand-in for the missing framework: the permission check.
 */
public interface IUserAuth {
    /** 0 passed, else an error code. */
    int userValidate(String userToken, List<String> validateCodes);
}
