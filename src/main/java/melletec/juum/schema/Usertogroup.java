/*
 * One UUM_USERTOGROUP row that links a USER_ID to a GROUP_ID, with a Long ID key filled by the
 * "increment" generator. The two link columns are NUMERIC but held as Integer. The bean only
 * carries these values between the mapper and its callers.
 */
package melletec.juum.schema;

import java.io.Serializable;
import java.sql.Types;

import org.uorm.orm.annotation.ClassMapping;
import org.uorm.orm.annotation.FieldMapping;

/**
 * Rows of UUM_USERTOGROUP. Equality and hashing use id only.
 */
@ClassMapping(tableName = "UUM_USERTOGROUP", keyGenerator = "increment")
public class Usertogroup implements Serializable {

	private static final long serialVersionUID = 1L;
	public static String PROP_GROUP_ID = "GROUP_ID";
	public static String PROP_ID = "ID";
	public static String PROP_USER_ID = "USER_ID";

	// constructors
	public Usertogroup() {
	}

	public Usertogroup(Long id) {
		this.id = id;
	}

	/**
	 * GROUP_ID and USER_ID are Integer while ID is Long, so linked ids must fit the int range.
	 */
	@FieldMapping(columnName = "GROUP_ID", columnType = Types.NUMERIC)
	private Integer groupId;

	@FieldMapping(columnName = "ID", columnType = Types.NUMERIC, primary = true)
	private Long id;

	@FieldMapping(columnName = "USER_ID", columnType = Types.NUMERIC)
	private Integer userId;

	// getters & setters
	public Integer getGroupId() {
		return this.groupId;
	}

	public void setGroupId(Integer value) {
		this.groupId = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Integer getUserId() {
		return this.userId;
	}

	public void setUserId(Integer value) {
		this.userId = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof Usertogroup)) {
			return false;
		}
		Usertogroup instance = (Usertogroup) obj;
		// groupId and userId are ignored. Two links with different targets but the same id are
		// equal, and so are two unsaved links whose ids are null.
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
		// A null id gives 31; id 100 gives 31 + 100 = 131.
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		return result;
	}
}
