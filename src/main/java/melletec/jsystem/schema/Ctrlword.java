/*
 * Maps one row of the NET_CTRLWORD table to a serializable bean through uorm annotations, with the
 * CW_ID key produced by the increment key generator. The PROP_ constants repeat the column names
 * as strings, the fields carry the column mappings, and plain getters and setters move values in
 * and out. Identity in equals and hashCode rests on cwId alone, so the other columns never affect
 * comparison or hashing.
 */
package melletec.jsystem.schema;

import java.io.Serializable;
import java.sql.Types;

import org.uorm.orm.annotation.ClassMapping;
import org.uorm.orm.annotation.FieldMapping;

/**
 * @Description: 需要Checkbox等来表示系统中的值的内容可放到此表里面 对此表中数据的读取, 可使用此Table做一个缓存, 这样所有业务系统可统一使用.
 */
@ClassMapping(tableName = "NET_CTRLWORD", keyGenerator = "increment")
public class Ctrlword implements Serializable
{

    /** @Fields serialVersionUID */
    private static final long                    serialVersionUID   = 1L;
    /**
     * Each PROP_ constant holds the exact column name used in the matching FieldMapping below, so
     * text built from it refers to the same column the annotation maps.
     */
    public static String PROP_CW_SYS   = "CW_SYS";
    public static String PROP_CW_CODE   = "CW_CODE";
    public static String PROP_CW_DESC   = "CW_DESC";
    public static String PROP_CW_ID   = "CW_ID";
    public static String PROP_CW_NAME   = "CW_NAME";
    public static String PROP_CW_TYPE   = "CW_TYPE";
    public static String PROP_FIELD_1   = "FIELD_1";
    public static String PROP_FIELD_2   = "FIELD_2";
    /** 主键 */
    @FieldMapping(columnName = "CW_ID", columnType = Types.NUMERIC, primary = true)
    private Long                               cwId;

    /** 码值代码 */
    @FieldMapping(columnName = "CW_CODE", columnType = Types.VARCHAR)
    private String cwCode;

    /** 控制字系统(0代表系统,1代表业务系统) */
    @FieldMapping(columnName = "CW_SYS", columnType = Types.NUMERIC)
    private Integer cwSys;

    /** 描述 */
    @FieldMapping(columnName = "CW_DESC", columnType = Types.VARCHAR)
    private String                              cwDesc;

    /** 代码名称 */
    @FieldMapping(columnName = "CW_NAME", columnType = Types.VARCHAR)
    private String                              cwName;

    /** 所属类型(父节点主键) */
    @FieldMapping(columnName = "CW_TYPE", columnType = Types.NUMERIC)
    private Integer                             cwType;

    /** 排序字段1 */
    @FieldMapping(columnName = "FIELD_1", columnType = Types.VARCHAR)
    private String                              field1;

    /** 预留字段2 */
    @FieldMapping(columnName = "FIELD_2", columnType = Types.VARCHAR)
    private String                              field2;

    /** 默认构造函数 */
    public Ctrlword()
    {}

    /** 主键构造函数 */
    public Ctrlword(Long cwId)
    {
        // Chosen only for a Long argument: new Ctrlword(5L) sets cwId, while new Ctrlword(5) boxes
        // the int to Integer and lands in the cwType constructor instead; new Ctrlword(null) fits
        // both and does not compile.
        this.cwId = cwId;
    }

    /** Unique构造函数 */
    public Ctrlword(Integer cwType)
    {
        // Leaves cwId null, so by equals this object matches every other instance whose key is
        // also still null.
        this.cwType = cwType;
    }

    /**
     * 属性 码值代码
     */
    public String getCwCode()
    {
        return cwCode;
    }

    /**
     * 属性 码值代码
     */
    public void setCwCode(String value)
    {
        this.cwCode = value;
    }

    /**
     * 属性 描述
     */
    public String getCwDesc()
    {
        return cwDesc;
    }

    /**
     * 属性 描述
     */
    public void setCwDesc(String value)
    {
        this.cwDesc = value;
    }

    /**
     * 属性 主键
     */
    public Long getCwId()
    {
        return cwId;
    }

    /**
     * 属性 主键
     */
    public void setCwId(Long value)
    {
        this.cwId = value;
    }

    /**
     * 属性 代码名称
     */
    public String getCwName()
    {
        return cwName;
    }

    /**
     * 属性 代码名称
     */
    public void setCwName(String value)
    {
        this.cwName = value;
    }

    /**
     * 属性 所属类型(父节点主键)
     */
    public Integer getCwType()
    {
        return cwType;
    }

    /**
     * 属性 所属类型(父节点主键)
     */
    public void setCwType(Integer value)
    {
        this.cwType = value;
    }

    /**
     * 属性 排序字段1
     */
    public String getField1()
    {
        return field1;
    }

    /**
     * 属性 排序字段1
     */
    public void setField1(String value)
    {
        this.field1 = value;
    }

    /**
     * 属性 预留字段2
     */
    public String getField2()
    {
        return field2;
    }

    /**
     * 属性 预留字段2
     */
    public void setField2(String value)
    {
        this.field2 = value;
    }

    public Integer getCwSys()
    {
        return cwSys;
    }

    public void setCwSys(Integer cwSys)
    {
        this.cwSys = cwSys;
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
        // The instanceof test already yields false for null, so a null argument returns false
        // before any cast.
        if (o == null || !(o instanceof Ctrlword))
        {
            return false;
        }

        Ctrlword key = (Ctrlword) o;
        // 主键id
        if (null == cwId)
        {
            // With no key on this side, the other object counts as equal only if its key is also
            // null; two unsaved rows are thus equal.
            if (key.cwId != null)
            {
                return false;
            }
        }
        else if (!cwId.equals(key.cwId))
        {
            return false;
        }

        // Reaching here means both keys are null or both are equal Long values; all other columns
        // are ignored.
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
        // Uses the same single field as equals, so equal objects hash alike: a null key gives 31,
        // and cwId 7 gives 31 + 7 = 38.
        result = prime * result + ((this.cwId == null) ? 0 : this.cwId.hashCode());
        return result;
    }
}
