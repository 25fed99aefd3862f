/*
 * One UUM_USERTOROLE row that links a USER_ID to a ROLE_ID. All three numeric columns are held as
 * Long, and the ID key is filled by the "increment" generator through uorm.
 */
package melletec.juum.schema;

import java.io.Serializable;
import java.sql.Types;

import org.uorm.orm.annotation.ClassMapping;
import org.uorm.orm.annotation.FieldMapping;

/**
 * Rows of UUM_USERTOROLE. Equality and hashing use id only.
 */
@ClassMapping(tableName = "UUM_USERTOROLE", keyGenerator = "increment")
public class Usertorole implements Serializable {

	private static final long serialVersionUID = 1L;
	public static String PROP_ID = "ID";
	public static String PROP_ROLE_ID = "ROLE_ID";
	public static String PROP_USER_ID = "USER_ID";

	// constructors
	public Usertorole() {
	}

	public Usertorole(Long id) {
		this.id = id;
	}

	/**
	 * Here every column, the links included, is a Long, so no id is narrowed to int.
	 */
	@FieldMapping(columnName = "ID", columnType = Types.NUMERIC, primary = true)
	private Long id;

	@FieldMapping(columnName = "ROLE_ID", columnType = Types.NUMERIC)
	private Long roleId;

	@FieldMapping(columnName = "USER_ID", columnType = Types.NUMERIC)
	private Long userId;

	// getters & setters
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

	public Long getUserId() {
		return this.userId;
	}

	public void setUserId(Long value) {
		this.userId = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof Usertorole)) {
			return false;
		}
		Usertorole instance = (Usertorole) obj;
		// A null id equals only a null id; the role and user ids never take part.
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
		// Id 2 gives 31 + 2 = 33, matching equals, which also looks only at id.
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		return result;
	}
}
