/*
 * Holds one UUM_USERGROUP row for the uorm mapper. The row has a Long ID key filled by the
 * "increment" generator, a name, and Integer PARENT_ID and TYPE columns. Equality and hashing
 * follow the id alone, with TYPE_USER giving the type value 0 a name.
 */
package melletec.juum.schema;

import java.io.Serializable;
import java.sql.Types;

import org.uorm.orm.annotation.ClassMapping;
import org.uorm.orm.annotation.FieldMapping;

/**
 * Rows of UUM_USERGROUP. Equality and hashing use id only.
 */
@ClassMapping(tableName = "UUM_USERGROUP", keyGenerator = "increment")
public class Usergroup implements Serializable {

	private static final long serialVersionUID = 1L;
	public static String PROP_ID = "ID";
	public static String PROP_NAME = "NAME";
	public static String PROP_PARENT_ID = "PARENT_ID";
	public static String PROP_TYPE = "TYPE";

	/**
	 * A static final constant with no FieldMapping, unlike the column fields below.
	 */
	public static final int TYPE_USER = 0;

	// constructors
	public Usergroup() {
	}

	public Usergroup(Long id) {
		this.id = id;
	}

	@FieldMapping(columnName = "ID", columnType = Types.NUMERIC, primary = true)
	private Long id;

	@FieldMapping(columnName = "NAME", columnType = Types.VARCHAR)
	private String name;

	/**
	 * PARENT_ID is held as an Integer while ID is a Long, so a parent's id must fit the int range
	 * to be stored here.
	 */
	@FieldMapping(columnName = "PARENT_ID", columnType = Types.NUMERIC)
	private Integer parentId;

	@FieldMapping(columnName = "TYPE", columnType = Types.NUMERIC)
	private Integer type;

	// getters & setters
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

	public Integer getParentId() {
		return this.parentId;
	}

	public void setParentId(Integer value) {
		this.parentId = value;
	}

	public Integer getType() {
		return this.type;
	}

	public void setType(Integer value) {
		this.type = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof Usergroup)) {
			return false;
		}
		Usergroup instance = (Usergroup) obj;
		// Compares ids exactly as hashCode hashes them; a null id equals only a null id.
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
		// Id 12 gives 31 + 12 = 43; a null id gives 31.
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		return result;
	}
}
