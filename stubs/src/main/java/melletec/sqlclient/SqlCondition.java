package melletec.sqlclient;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the missing framework: one WHERE condition, its values always bound as text
 * parameters (the database converts them to a numeric column's type).
 */
public class SqlCondition {
    private final String column;
    private final Object value;
    private final SqlLogicType logicType;
    private final SqlRelationType relationType;
    private final SqlParamType paramType;

    public SqlCondition(String column, Object value, SqlLogicType logicType, SqlRelationType relationType, SqlParamType paramType) {
        this.column = column;
        this.value = value;
        this.logicType = logicType;
        this.relationType = relationType;
        this.paramType = paramType;
    }

    public SqlLogicType getLogicType() {
        return logicType;
    }

    /** The SQL text of this condition; its values are added to params. */
    public String toSql(List<Object> params) {
        if (relationType == SqlRelationType.Equal || relationType == SqlRelationType.NotEqual) {
            params.add(value == null ? null : String.valueOf(value));
            return column + (relationType == SqlRelationType.Equal ? " = ?" : " <> ?");
        }
        List<String> parts = new ArrayList<String>();
        for (String item : String.valueOf(value == null ? "" : value).split(",")) {
            if (!item.trim().isEmpty()) {
                boolean like = relationType == SqlRelationType.InLike;
                params.add(like ? "%" + item.trim() + "%" : item.trim());
                parts.add(like ? column + " LIKE ?" : "?");
            }
        }
        if (parts.isEmpty()) {
            return "1 = 0";
        }
        return relationType == SqlRelationType.InLike ? "(" + String.join(" OR ", parts) + ")"
                : column + " IN (" + String.join(", ", parts) + ")";
    }
}
