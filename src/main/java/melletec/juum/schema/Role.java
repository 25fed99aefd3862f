/*
 * Describes one row of the UUM_ROLE table as a serializable bean whose annotations bind each field
 * to a column and JDBC type, with the key generator named increment. Accessors hold no logic, and
 * equals and hashCode depend only on id.
 */
package melletec.juum.schema;

import java.io.Serializable;
import java.sql.Timestamp;
import java.sql.Types;

import org.uorm.orm.annotation.ClassMapping;
import org.uorm.orm.annotation.FieldMapping;

@ClassMapping(tableName = "UUM_ROLE", keyGenerator = "increment")
public class Role implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Each PROP_ string repeats a column name from the field annotations below.
	 */
	public static String PROP_CREATE_TIME = "CREATE_TIME";
	public static String PROP_DESCRIPTION = "DESCRIPTION";
	public static String PROP_ID = "ID";
	public static String PROP_NAME = "NAME";
	public static String PROP_TYPE = "TYPE";

	// 表类型状态
	public static final int PROP_TYPE_VALID = 0;
	/**
	 * PROP_TYPE_VALID 0 and PROP_TYPE_UNVALID 1 are ints, not column names like the strings above;
	 * nothing here checks that type holds either value.
	 */
	public static final int PROP_TYPE_UNVALID = 1;

	// constructors
	public Role() {
	}

	public Role(Long id) {
		this.id = id;
	}

	@FieldMapping(columnName = "CREATE_TIME", columnType = Types.TIMESTAMP)
	private Timestamp createTime;

	@FieldMapping(columnName = "DESCRIPTION", columnType = Types.VARCHAR)
	private String description;

	@FieldMapping(columnName = "ID", columnType = Types.NUMERIC, primary = true)
	private Long id;

	@FieldMapping(columnName = "NAME", columnType = Types.VARCHAR)
	private String name;

	@FieldMapping(columnName = "TYPE", columnType = Types.NUMERIC)
	private Integer type;

	// getters & setters
	public Timestamp getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Timestamp value) {
		this.createTime = value;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public Integer getType() {
		return this.type;
	}

	public void setType(Integer value) {
		this.type = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof Role)) {
			return false;
		}
		Role instance = (Role) obj;
		// A null id equals only another null id, so two unsaved roles compare equal.
		if (null == this.id) {
			if (instance.id != null)
				return false;
		} else if (!this.id.equals(instance.id)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash follows equals by using id alone: id 7 gives 31 + 7 = 38, and null gives 31.
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		return result;
	}
}
