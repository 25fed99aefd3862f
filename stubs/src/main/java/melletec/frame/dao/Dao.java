package melletec.frame.dao;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import melletec.sqlclient.SqlCondition;
import melletec.sqlclient.SqlField;
import melletec.sqlclient.SqlLogicType;
import melletec.util.BeanFields;
import melletec.util.DBUtil;
import melletec.util.StringUtil;

import org.springframework.jdbc.core.JdbcTemplate;
import org.uorm.orm.annotation.ClassMapping;

/**
 * Stand-in for the missing framework's DAO: JDBC over the DataSource, SQL built from the ORM
 * annotations, every value bound as a parameter.
 */
public class Dao {
    private JdbcTemplate jdbc;

    public void setDataSource(DataSource dataSource) {
        this.jdbc = new JdbcTemplate(dataSource);
    }

    private static String table(Class<?> cls) {
        return cls.getAnnotation(ClassMapping.class).tableName();
    }

    private static String where(List<Object> params, SqlCondition... conditions) {
        StringBuilder sql = new StringBuilder();
        for (SqlCondition condition : conditions) {
            sql.append(sql.length() == 0 ? " WHERE " : condition.getLogicType() == SqlLogicType.Or ? " OR " : " AND ");
            sql.append(condition.toSql(params));
        }
        return sql.toString();
    }

    private List<Map<String, Object>> rows(String columns, Class<?> cls, String order, SqlCondition... conditions) {
        List<Object> params = new ArrayList<Object>();
        String sql = "SELECT " + columns + " FROM " + table(cls) + where(params, conditions) + " " + order;
        return jdbc.queryForList(sql, params.toArray());
    }

    private static <T> T toObject(Class<T> cls, Map<String, Object> row) {
        try {
            T obj = cls.getDeclaredConstructor().newInstance();
            for (Field field : BeanFields.fields(cls)) {
                BeanFields.set(obj, field, row.get(BeanFields.name(field)));
            }
            return obj;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public boolean isExist(Class<?> cls, SqlCondition... conditions) throws SQLException {
        return !rows("1", cls, "", conditions).isEmpty();
    }

    /** Inserts each object; a null key of an "increment" class gets max + 1, set on the object. */
    public synchronized void saveBusinessObjs(Object... objs) throws SQLException {
        for (Object obj : objs) {
            Class<?> cls = obj.getClass();
            Field key = BeanFields.key(cls);
            if (BeanFields.get(obj, key) == null && "increment".equals(cls.getAnnotation(ClassMapping.class).keyGenerator())) {
                Long next = jdbc.queryForObject("SELECT COALESCE(MAX(" + BeanFields.name(key) + "), 0) + 1 FROM " + table(cls), Long.class);
                BeanFields.set(obj, key, next);
            }
            List<String> columns = new ArrayList<String>();
            List<Object> params = new ArrayList<Object>();
            for (Field field : BeanFields.fields(cls)) {
                Object value = BeanFields.get(obj, field);
                if (value != null) {
                    columns.add(BeanFields.name(field));
                    params.add(value);
                }
            }
            jdbc.update("INSERT INTO " + table(cls) + " (" + String.join(", ", columns) + ") VALUES ("
                    + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")", params.toArray());
        }
    }

    /** Updates each object by its key; nonNull true leaves the columns of null fields as they are. */
    public void updateBusinessObjs(boolean nonNull, Object... objs) throws SQLException {
        for (Object obj : objs) {
            Class<?> cls = obj.getClass();
            Field key = BeanFields.key(cls);
            List<String> sets = new ArrayList<String>();
            List<Object> params = new ArrayList<Object>();
            for (Field field : BeanFields.fields(cls)) {
                Object value = BeanFields.get(obj, field);
                if (field != key && (value != null || !nonNull)) {
                    sets.add(BeanFields.name(field) + " = ?");
                    params.add(value);
                }
            }
            if (!sets.isEmpty()) {
                params.add(BeanFields.get(obj, key));
                jdbc.update("UPDATE " + table(cls) + " SET " + String.join(", ", sets) + " WHERE " + BeanFields.name(key) + " = ?",
                        params.toArray());
            }
        }
    }

    public void updateBusinessObjsCol(boolean nonNull, Collection<?> objs) throws SQLException {
        updateBusinessObjs(nonNull, objs.toArray());
    }

    public void update(Class<?> cls, SqlField field, SqlCondition... conditions) throws SQLException {
        List<Object> params = new ArrayList<Object>();
        params.add(field.getValue());
        jdbc.update("UPDATE " + table(cls) + " SET " + field.getColumn() + " = ?" + where(params, conditions), params.toArray());
    }

    public void delete(Class<?> cls, SqlCondition... conditions) throws SQLException {
        List<Object> params = new ArrayList<Object>();
        jdbc.update("DELETE FROM " + table(cls) + where(params, conditions), params.toArray());
    }

    /** The first matching row, or null. */
    public <T> T get(Class<T> cls, SqlCondition... conditions) throws SQLException {
        List<Map<String, Object>> rows = rows("*", cls, "", conditions);
        return rows.isEmpty() ? null : toObject(cls, rows.get(0));
    }

    public <T> List<T> getLst(Class<T> cls, SqlCondition... conditions) throws SQLException {
        return getLst(cls, "", conditions);
    }

    /** The matching rows; order is SQL text appended as written. */
    public <T> List<T> getLst(Class<T> cls, String order, SqlCondition... conditions) throws SQLException {
        List<T> objs = new ArrayList<T>();
        for (Map<String, Object> row : rows("*", cls, order, conditions)) {
            objs.add(toObject(cls, row));
        }
        return objs;
    }

    /** One column of the first matching row, or null. */
    public <T> T getFirst(Class<T> type, Class<?> cls, String column, SqlCondition... conditions) throws SQLException {
        List<T> values = getFirstLst(type, cls, column, conditions);
        return values.isEmpty() ? null : values.get(0);
    }

    /** One column of every matching row. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getFirstLst(Class<T> type, Class<?> cls, String column, SqlCondition... conditions) throws SQLException {
        List<T> values = new ArrayList<T>();
        for (Map<String, Object> row : rows(column, cls, "", conditions)) {
            values.add((T) BeanFields.convert(row.values().iterator().next(), type));
        }
        return values;
    }

    /** The first matching row, each column's value as text; empty when none matches. */
    public Map<String, Object> getStrMap(Class<?> cls, SqlCondition... conditions) throws SQLException {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        List<Map<String, Object>> rows = rows("*", cls, "", conditions);
        if (!rows.isEmpty()) {
            rows.get(0).forEach((column, value) -> map.put(column, BeanFields.convert(value, String.class)));
        }
        return map;
    }

    public List<Map<String, Object>> getMapLst(Class<?> cls, String columns, String order, SqlCondition... conditions)
            throws SQLException {
        return rows(columns, cls, order, conditions);
    }

    /** Every descendant of the comma-separated parents, following parentColumn to idColumn. */
    public <T> List<T> getAllChildIdsByParent(Class<T> type, Class<?> cls, String parentIds, String parentColumn, String idColumn)
            throws SQLException {
        Set<T> found = new LinkedHashSet<T>();
        String level = parentIds;
        while (!StringUtil.isNullOrEmpty(level)) {
            List<T> children = new ArrayList<T>();
            for (T id : getFirstLst(type, cls, idColumn, DBUtil.getInCond(parentColumn, level))) {
                if (found.add(id)) {
                    children.add(id);
                }
            }
            level = StringUtil.join(children);
        }
        return new ArrayList<T>(found);
    }

    /** Whether parentId is one of ids or among their descendants. */
    public boolean isCircle(Class<?> cls, Integer parentId, String ids, String parentColumn, String idColumn) throws SQLException {
        List<String> family = getAllChildIdsByParent(String.class, cls, ids, parentColumn, idColumn);
        family.addAll(Arrays.asList(ids.split(",")));
        return family.contains(String.valueOf(parentId));
    }

    public Dao getSession() {
        return this;
    }

    /** Inserts the objects (the session's batch insert). */
    public void insertObjList(List<?> objs, Class<?> cls, boolean flag) {
        try {
            saveBusinessObjs(objs.toArray());
        } catch (SQLException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
