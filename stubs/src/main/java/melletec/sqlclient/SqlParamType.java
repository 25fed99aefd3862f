package melletec.sqlclient;

/**
 * Stand-in for the missing framework: the type a value is bound as.
 */
public enum SqlParamType {
    String
}
