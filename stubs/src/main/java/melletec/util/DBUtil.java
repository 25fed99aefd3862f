package melletec.util;

import melletec.sqlclient.SqlCondition;
import melletec.sqlclient.SqlLogicType;
import melletec.sqlclient.SqlParamType;
import melletec.sqlclient.SqlRelationType;

/**
 * Stand-in for the missing framework: the common conditions.
 */
public class DBUtil {
    public static SqlCondition getECond(String column, Object value) {
        return new SqlCondition(column, value, SqlLogicType.And, SqlRelationType.Equal, SqlParamType.String);
    }

    public static SqlCondition getNotECond(String column, Object value) {
        return new SqlCondition(column, value, SqlLogicType.And, SqlRelationType.NotEqual, SqlParamType.String);
    }

    /** column IN the comma-separated values; an empty list matches nothing. */
    public static SqlCondition getInCond(String column, String values) {
        return new SqlCondition(column, values, SqlLogicType.And, SqlRelationType.In, SqlParamType.String);
    }
}
