/*
 * Carries one UUM_ROLEAUTHORITY row that pairs a ROLE_ID with a FUNCTION_ID. Both are numeric
 * columns held as Long. The row is keyed by a Long ID that the class asks the "increment"
 * generator to fill, and the mapper reads and writes every field through its FieldMapping.
 */
package melletec.juum.schema;

import java.io.Serializable;
import java.sql.Types;

import org.uorm.orm.annotation.ClassMapping;
import org.uorm.orm.annotation.FieldMapping;

/**
 * Rows of UUM_ROLEAUTHORITY. Equality and hashing use id only.
 */
@ClassMapping(tableName = "UUM_ROLEAUTHORITY", keyGenerator = "increment")
public class Roleauthority implements Serializable {

	private static final long serialVersionUID = 1L;
	public static String PROP_FUNCTION_ID = "FUNCTION_ID";
	public static String PROP_ID = "ID";
	public static String PROP_ROLE_ID = "ROLE_ID";

	// constructors
	public Roleauthority() {
	}

	/**
	 * The fields are declared below the constructors but have no initializers, so this assignment
	 * is not overwritten.
	 */
	public Roleauthority(Long id) {
		this.id = id;
	}

	@FieldMapping(columnName = "FUNCTION_ID", columnType = Types.NUMERIC)
	private Long functionId;

	@FieldMapping(columnName = "ID", columnType = Types.NUMERIC, primary = true)
	private Long id;

	@FieldMapping(columnName = "ROLE_ID", columnType = Types.NUMERIC)
	private Long roleId;

	// getters & setters
	public Long getFunctionId() {
		return this.functionId;
	}

	public void setFunctionId(Long value) {
		this.functionId = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getRoleId() {
		return this.roleId;
	}

	public void setRoleId(Long value) {
		this.roleId = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof Roleauthority)) {
			return false;
		}
		Roleauthority instance = (Roleauthority) obj;
		// A null id equals only another null id, so two unsaved objects compare equal.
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
		// For a small id, Long.hashCode is the value itself; id 5 gives 31 + 5 = 36, and a null id
		// gives 31.
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		return result;
	}
}
