/*
 * Maps one login record in the NET_LOGINLOG table to a serializable bean through uorm annotations:
 * who logged in, from which device, host and address, when the session began and ended, and its
 * state. The key is the String column ID, with the increment key generator named on the class.
 * Callers fill the record through the setters; equals and hashCode compare only id, so two records
 * with the same id match even when their times or state differ.
 */
package melletec.jsystem.schema;

import java.io.Serializable;
import java.sql.Types;
import java.util.Date;

import org.uorm.orm.annotation.ClassMapping;
import org.uorm.orm.annotation.FieldMapping;

/**
 * @Description: 用户登录信息
 */
@ClassMapping(tableName = "NET_LOGINLOG", keyGenerator = "increment")
public class NetLoginlog implements Serializable
{

    /** @Fields serialVersionUID */
    private static final long serialVersionUID = 1L;
    /**
     * Column names matching the FieldMapping annotations below, one per mapped field, usable
     * wherever a column is referred to by text.
     */
    public static String PROP_DEVICE_NAME = "DEVICE_NAME";
    public static String PROP_HOST_NAME = "HOST_NAME";
    public static String PROP_ID = "ID";
    public static String PROP_IP_ADDRESS = "IP_ADDRESS";
    public static String PROP_LOGIN_NAME = "LOGIN_NAME";
    public static String PROP_LOGIN_TIME = "LOGIN_TIME";
    public static String PROP_LOGOUT_TIME = "LOGOUT_TIME";
    public static String PROP_STATE = "STATE";
    public static String PROP_USER_ID = "USER_ID";
    /** 序列号 */
    @FieldMapping(columnName = "ID", columnType = Types.VARCHAR, primary = true)
    private String id;

    /** 设备名称 */
    @FieldMapping(columnName = "DEVICE_NAME", columnType = Types.VARCHAR)
    private String deviceName;

    /** 主机 */
    @FieldMapping(columnName = "HOST_NAME", columnType = Types.VARCHAR)
    private String hostName;

    /** ip地址 */
    @FieldMapping(columnName = "IP_ADDRESS", columnType = Types.VARCHAR)
    private String ipAddress;

    /** 登录名 */
    @FieldMapping(columnName = "LOGIN_NAME", columnType = Types.VARCHAR)
    private String loginName;

    /** 登录时间 */
    @FieldMapping(columnName = "LOGIN_TIME", columnType = Types.TIMESTAMP)
    private Date loginTime;

    /** 登出时间 */
    @FieldMapping(columnName = "LOGOUT_TIME", columnType = Types.TIMESTAMP)
    private Date logoutTime;

    /** 状态(0未登录, 1局域网在线, 2公网在线) */
    @FieldMapping(columnName = "STATE", columnType = Types.NUMERIC)
    private Integer state;

    /** 用户id */
    @FieldMapping(columnName = "USER_ID", columnType = Types.NUMERIC)
    private Integer userId;

    /** 默认构造函数 */
    public NetLoginlog()
    {
    }

    /** 主键构造函数 */
    public NetLoginlog(String id)
    {
        // Chosen for a String argument; new NetLoginlog(null) fits both this and the Integer
        // constructor and does not compile, so a null key needs a cast.
        this.id = id;
    }

    /** Unique构造函数 */
    public NetLoginlog(Integer userId)
    {
        // Sets only userId and leaves the key null, so such an object equals any other one whose
        // id is still null.
        this.userId = userId;
    }

    /**
     * 属性 设备名称
     */
    public String getDeviceName()
    {
        return deviceName;
    }

    /**
     * 属性 设备名称
     */
    public void setDeviceName(String value)
    {
        this.deviceName = value;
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
     * 属性 登录名
     */
    public String getLoginName()
    {
        return loginName;
    }

    /**
     * 属性 登录名
     */
    public void setLoginName(String value)
    {
        this.loginName = value;
    }

    /**
     * 属性 登录时间
     */
    public Date getLoginTime()
    {
        return loginTime;
    }

    /**
     * 属性 登录时间
     */
    public void setLoginTime(Date value)
    {
        this.loginTime = value;
    }

    /**
     * 属性 登出时间
     */
    public Date getLogoutTime()
    {
        return logoutTime;
    }

    /**
     * 属性 登出时间
     */
    public void setLogoutTime(Date value)
    {
        this.logoutTime = value;
    }

    /**
     * 属性 状态(0未登录, 1局域网在线, 2公网在线)
     */
    public Integer getState()
    {
        return state;
    }

    /**
     * 属性 状态(0未登录, 1局域网在线, 2公网在线)
     */
    public void setState(Integer value)
    {
        this.state = value;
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
     * 判断两个对象是否相等
     *
     * @param o
     * @return
     */
    @Override
    public boolean equals(Object o)
    {
        // A null argument fails the instanceof test too, so false comes back before the cast
        // below.
        if (o == null || !(o instanceof NetLoginlog))
        {
            return false;
        }

        NetLoginlog key = (NetLoginlog) o;
        // 序列号
        if (null == id)
        {
            // With no id here, the other record counts as equal only when its id is also null.
            if (key.id != null)
            {
                return false;
            }
        }
        else if (!id.equals(key.id))
        {
            return false;
        }

        // Both ids are null or String.equals found them equal; the other fields never take part.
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
        // Hashes the same field equals compares, so equal records hash alike: id "a" gives 31 + 97
        // = 128, and a null id gives 31.
        result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
        return result;
    }
}
