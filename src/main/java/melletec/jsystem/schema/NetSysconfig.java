/*
 * Maps one named setting of the NET_SYSCONFIG table to a serializable bean through uorm
 * annotations: a value, a description, a numeric type and a display position. No keyGenerator is
 * given in ClassMapping, and the primary key is name. equals and hashCode rest on name alone, so
 * two settings with the same name match whatever their values.
 */
package melletec.jsystem.schema;

import java.io.Serializable;
import java.sql.Types;

import org.uorm.orm.annotation.ClassMapping;
import org.uorm.orm.annotation.FieldMapping;

/**
 * @Description: 系统配置表
 */
@ClassMapping(tableName = "NET_SYSCONFIG")
public class NetSysconfig implements Serializable
{

    /** @Fields serialVersionUID */
    private static final long serialVersionUID = 1L;
    /**
     * Column names as plain strings, each equal to the columnName of the matching FieldMapping.
     */
    public static String PROP_DATA = "DATA";
    public static String PROP_DESCRIPTION = "DESCRIPTION";
    public static String PROP_NAME = "NAME";
    public static String PROP_TYPE = "TYPE";
    public static String PROP_VIEW_POS = "VIEW_POS";
    /** 参数名称 */
    @FieldMapping(columnName = "NAME", columnType = Types.VARCHAR, primary = true)
    private String name;

    /** 数据值 */
    @FieldMapping(columnName = "DATA", columnType = Types.VARCHAR)
    private String data;

    /** 参数说明 */
    @FieldMapping(columnName = "DESCRIPTION", columnType = Types.VARCHAR)
    private String description;

    /** 参数类型 */
    @FieldMapping(columnName = "TYPE", columnType = Types.NUMERIC)
    private Integer type;

    /** 显示位置 */
    @FieldMapping(columnName = "VIEW_POS", columnType = Types.NUMERIC)
    private Integer viewPos;

    /** 默认构造函数 */
    public NetSysconfig()
    {
    }

    /** 主键构造函数 */
    public NetSysconfig(String name)
    {
        this.name = name;
    }

    /**
     * Fills value, type and position but not name, so the key stays null until setName is called;
     * two objects built this way are equal to each other.
     */
    public NetSysconfig(String data, Integer type, Integer viewPos)
    {
        this.data = data;
        this.type = type;
        this.viewPos = viewPos;
    }

    /**
     * 属性 数据值
     */
    public String getData()
    {
        return data;
    }

    /**
     * 属性 数据值
     */
    public void setData(String value)
    {
        this.data = value;
    }

    /**
     * 属性 参数说明
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * 属性 参数说明
     */
    public void setDescription(String value)
    {
        this.description = value;
    }

    /**
     * 属性 参数名称
     */
    public String getName()
    {
        return name;
    }

    /**
     * 属性 参数名称
     */
    public void setName(String value)
    {
        this.name = value;
    }

    /**
     * 属性 参数类型
     */
    public Integer getType()
    {
        return type;
    }

    /**
     * 属性 参数类型
     */
    public void setType(Integer value)
    {
        this.type = value;
    }

    /**
     * 属性 显示位置
     */
    public Integer getViewPos()
    {
        return viewPos;
    }

    /**
     * 属性 显示位置
     */
    public void setViewPos(Integer value)
    {
        this.viewPos = value;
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
        // Non-NetSysconfig arguments, null among them, are rejected before the cast.
        if (o == null || !(o instanceof NetSysconfig))
        {
            return false;
        }

        NetSysconfig key = (NetSysconfig) o;
        // 参数名称
        if (null == name)
        {
            // A null name matches only another null name.
            if (key.name != null)
            {
                return false;
            }
        }
        else if (!name.equals(key.name))
        {
            return false;
        }

        // Equality depends only on name; data, type and viewPos are never compared.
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
        // Follows equals by hashing name only: name "a" yields 31 + 97 = 128, and a null name
        // yields 31.
        result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
        return result;
    }
}
