package melletec.sqlclient;

/**
 * Stand-in for the missing framework: how a column is compared with the value.
 */
public enum SqlRelationType {
    /** column = value */
    Equal,
    /** column &lt;&gt; value */
    NotEqual,
    /** column IN (comma-separated values) */
    In,
    /** column LIKE %v% for each comma-separated v, joined by OR */
    InLike
}
