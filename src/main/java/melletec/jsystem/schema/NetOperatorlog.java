/*
 * Holds one row of NET_OPERATORLOG for the uorm mapper. The row records who acted (user id and
 * name), from where (host and IP address columns), when, in which system, and a description. ID is
 * the primary key, and the class asks for an "increment" generator to fill it. The setters do no
 * checks, so nulls pass through to the columns unchanged. Equality and hashing use id alone, so a
 * row loaded from the table and a new object built with NetOperatorlog(id) stand in for each other
 * in sets and maps.
 */
package melletec.jsystem.schema;

import java.io.Serializable;
import java.sql.Types;
import java.util.Date;

import org.uorm.orm.annotation.ClassMapping;
import org.uorm.orm.annotation.FieldMapping;

/**
 * @Description: 用户操作日志
 */
@ClassMapping(tableName = "NET_OPERATORLOG", keyGenerator = "increment")
public class NetOperatorlog implements Serializable
{

    /** @Fields serialVersionUID */
    private static final long serialVersionUID = 1L;
    /**
     * Each string equals the columnName of one FieldMapping below; renaming a column means
     * changing both places.
     */
    public static String PROP_DESCRIPTION = "DESCRIPTION";
    public static String PROP_HOST_NAME = "HOST_NAME";
    public static String PROP_ID = "ID";
    public static String PROP_IP_ADDRESS = "IP_ADDRESS";
    public static String PROP_LOG_TIME = "LOG_TIME";
    public static String PROP_SYS_NAME = "SYS_NAME";
    /**
     * USER_ID is a NUMERIC column held in an Integer field, so a stored user id must fit the int
     * range.
     */
    public static String PROP_USER_ID = "USER_ID";
    public static String PROP_USER_NAME = "USER_NAME";
    /** 序列号 */
    @FieldMapping(columnName = "ID", columnType = Types.VARCHAR, primary = true)
    private String id;

    /** 描述 */
    @FieldMapping(columnName = "DESCRIPTION", columnType = Types.VARCHAR)
    private String description;

    /** 主机 */
    @FieldMapping(columnName = "HOST_NAME", columnType = Types.VARCHAR)
    private String hostName;

    /** ip地址 */
    @FieldMapping(columnName = "IP_ADDRESS", columnType = Types.VARCHAR)
    private String ipAddress;

    /** 日志时间 */
    @FieldMapping(columnName = "LOG_TIME", columnType = Types.TIMESTAMP)
    private Date logTime;

    /** 系统名称 */
    @FieldMapping(columnName = "SYS_NAME", columnType = Types.VARCHAR)
    private String sysName;

    /** 用户id */
    @FieldMapping(columnName = "USER_ID", columnType = Types.NUMERIC)
    private Integer userId;

    /** 用户名 */
    @FieldMapping(columnName = "USER_NAME", columnType = Types.VARCHAR)
    private String userName;

    /** 默认构造函数 */
    public NetOperatorlog()
    {
    }

    /** 主键构造函数 */
    public NetOperatorlog(String id)
    {
        // Gives an object that equals any loaded row with this id, since equals and hashCode look
        // at nothing else.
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
     * 属性 主机
     */
    public String getHostName()
    {
        return hostName;
    }

    /**
     * 属性 主机
     */
    public void setHostName(String value)
    {
        this.hostName = value;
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
     * 属性 ip地址
     */
    public String getIpAddress()
    {
        return ipAddress;
    }

    /**
     * 属性 ip地址
     */
    public void setIpAddress(String value)
    {
        this.ipAddress = value;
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
     * 属性 用户id
     */
    public Integer getUserId()
    {
        return userId;
    }

    /**
     * 属性 用户id
     */
    public void setUserId(Integer value)
    {
        this.userId = value;
    }

    /**
     * 属性 用户名
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * 属性 用户名
     */
    public void setUserName(String value)
    {
        this.userName = value;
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
        // A null argument, or one of another type, is never equal; subclass instances pass the
        // instanceof test.
        if (o == null || !(o instanceof NetOperatorlog))
        {
            return false;
        }

        NetOperatorlog key = (NetOperatorlog) o;
        // 序列号
        if (null == id)
        {
            // Two null ids count as equal, so two unsaved logs match each other.
            if (key.id != null)
            {
                return false;
            }
        }
        else if (!id.equals(key.id))
        {
            // Ids compare with String.equals, by exact content.
            return false;
        }

        // userId, logTime and the other fields play no part in the result.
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
        // Folds only id: null gives 31, and the id "7" (hash code 55) gives 31 + 55 = 86, which
        // keeps hashCode consistent with equals.
        result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
        return result;
    }
}
