/*
 * Maps one row of NET_ERRORLOG to a serializable bean that the uorm mapper reads and fills through
 * the FieldMapping annotations. Each annotation names the column and the JDBC type used for it. ID
 * is the primary key, and the class asks for an "increment" key generator. The PROP_ strings hold
 * the same column names as plain text. Identity rests on id alone, so two logs with the same id
 * count as one object whatever their other fields hold, and so do two unsaved logs whose ids are
 * still null.
 */
package melletec.jsystem.schema;

import java.io.Serializable;
import java.sql.Types;
import java.util.Date;

import org.uorm.orm.annotation.ClassMapping;
import org.uorm.orm.annotation.FieldMapping;

/**
 * @Description: 系统错误日志
 */
@ClassMapping(tableName = "NET_ERRORLOG", keyGenerator = "increment")
public class NetErrorlog implements Serializable
{

    /** @Fields serialVersionUID */
    private static final long serialVersionUID = 1L;
    /**
     * Each string has to stay equal to the columnName of the matching FieldMapping below, since
     * both name the same column.
     */
    public static String PROP_DESCRIPTION = "DESCRIPTION";
    public static String PROP_ERR_LEVEL = "ERR_LEVEL";
    public static String PROP_ID = "ID";
    public static String PROP_LOG_TIME = "LOG_TIME";
    public static String PROP_MODULE_NAME = "MODULE_NAME";
    public static String PROP_SYS_NAME = "SYS_NAME";
    /** 序列号 */
    @FieldMapping(columnName = "ID", columnType = Types.VARCHAR, primary = true)
    private String id;

    /** 描述 */
    @FieldMapping(columnName = "DESCRIPTION", columnType = Types.VARCHAR)
    private String description;

    /** 错误级别 */
    @FieldMapping(columnName = "ERR_LEVEL", columnType = Types.NUMERIC)
    private Integer errLevel;

    /** 日志时间 */
    @FieldMapping(columnName = "LOG_TIME", columnType = Types.TIMESTAMP)
    private Date logTime;

    /** 模块名称 */
    @FieldMapping(columnName = "MODULE_NAME", columnType = Types.VARCHAR)
    private String moduleName;

    /** 系统名称 */
    @FieldMapping(columnName = "SYS_NAME", columnType = Types.VARCHAR)
    private String sysName;

    /** 默认构造函数 */
    public NetErrorlog()
    {
    }

    /** 主键构造函数 */
    public NetErrorlog(String id)
    {
        // Sets only the key; every other field stays null until a setter or the mapper fills it,
        // which is all equals and hashCode need.
        this.id = id;
    }

    /**
     * 属性 描述
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * 属性 描述
     */
    public void setDescription(String value)
    {
        this.description = value;
    }

    /**
     * 属性 错误级别
     */
    public Integer getErrLevel()
    {
        return errLevel;
    }

    /**
     * 属性 错误级别
     */
    public void setErrLevel(Integer value)
    {
        this.errLevel = value;
    }

    /**
     * 属性 序列号
     */
    public String getId()
    {
        return id;
    }

    /**
     * 属性 序列号
     */
    public void setId(String value)
    {
        this.id = value;
    }

    /**
     * 属性 日志时间
     */
    public Date getLogTime()
    {
        return logTime;
    }

    /**
     * 属性 日志时间
     */
    public void setLogTime(Date value)
    {
        this.logTime = value;
    }

    /**
     * 属性 模块名称
     */
    public String getModuleName()
    {
        return moduleName;
    }

    /**
     * 属性 模块名称
     */
    public void setModuleName(String value)
    {
        this.moduleName = value;
    }

    /**
     * 属性 系统名称
     */
    public String getSysName()
    {
        return sysName;
    }

    /**
     * 属性 系统名称
     */
    public void setSysName(String value)
    {
        this.sysName = value;
    }

    /**
     * 判断两个对象是否相等
     *
     * @param o
     * @return
     */
    @Override
    public boolean equals(Object o)
    {
        // instanceof is already false for null; it also lets a subclass instance equal a
        // NetErrorlog with the same id.
        if (o == null || !(o instanceof NetErrorlog))
        {
            return false;
        }

        NetErrorlog key = (NetErrorlog) o;
        // 序列号
        if (null == id)
        {
            // A null id matches only another null id.
            if (key.id != null)
            {
                return false;
            }
        }
        else if (!id.equals(key.id))
        {
            // Ids compare with String.equals, by exact content and case.
            return false;
        }

        return true;
    }

    /**
     * 获得Hash码
     *
     * @return
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hashes the id just as equals compares it: a null id gives 31 * 1 + 0 = 31, and the id
        // "A" gives 31 + 65 = 96.
        result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
        return result;
    }
}
