package melletec.sqlclient;

/**
 * Stand-in for the missing framework: a column and the value to set.
 */
public class SqlField {
    private final String column;
    private final Object value;

    public SqlField(String column, Object value) {
        this.column = column;
        this.value = value;
    }

    public String getColumn() {
        return column;
    }

    public Object getValue() {
        return value;
    }
}
