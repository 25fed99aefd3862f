/*
 * Describes one row of the UUM_FUNCTION table as a serializable bean. The class annotation names
 * the table and a key generator called increment, and each field annotation binds a property to a
 * column and its JDBC type. Getters and setters only read and write fields, with no checks.
 * Equality and hashing use nothing but the id, so two beans with the same id match whatever their
 * other fields hold.
 */
package melletec.juum.schema;

import java.io.Serializable;
import java.sql.Types;

import org.uorm.orm.annotation.ClassMapping;
import org.uorm.orm.annotation.FieldMapping;

@ClassMapping(tableName = "UUM_FUNCTION", keyGenerator = "increment")
public class Function implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Each PROP_ string equals the column name in the matching field annotation. These fields are
	 * not final, so any code can reassign them.
	 */
	public static String PROP_DESCRIPTION = "DESCRIPTION";
	public static String PROP_ID = "ID";
	public static String PROP_IMAGES = "IMAGES";
	public static String PROP_NAME = "NAME";
	public static String PROP_OPEN_HEIGHT = "OPEN_HEIGHT";
	public static String PROP_OPEN_WIDTH = "OPEN_WIDTH";
	public static String PROP_PARAM = "PARAM";
	public static String PROP_PARENT_ID = "PARENT_ID";
	public static String PROP_STATE = "STATE";
	public static String PROP_TYPE = "TYPE";
	public static String PROP_VIEW_FLAG = "VIEW_FLAG";
	public static String PROP_VIEW_POS = "VIEW_POS";
	public static String PROP_VTARGET = "VTARGET";

	/**
	 * 模块
	 */
	public static final int TYPE_MODULE = 0;

	/**
	 * 功能
	 */
	public static final int TYPE_OPERATE = 1;

	/**
	 * STATE_VALID and STATE_INVALID are plain ints 0 and 1; nothing in this class reads them or
	 * checks that state holds one of them.
	 */
	public static final int STATE_VALID = 0;

	public static final int STATE_INVALID = 1;

	// constructors
	public Function() {
	}

	/**
	 * This constructor overloads with the next one. new Function(5L) sets id, but new Function(5)
	 * boxes the int to Integer and sets viewPos instead, and new Function(null) does not compile
	 * because both overloads match.
	 */
	public Function(Long id) {
		this.id = id;
	}
	public Function(Integer viewPos) {
		this.viewPos = viewPos;
	}

	@FieldMapping(columnName = "DESCRIPTION", columnType = Types.VARCHAR)
	private String description;

	@FieldMapping(columnName = "ID", columnType = Types.NUMERIC, primary = true)
	private Long id;

	@FieldMapping(columnName = "IMAGES", columnType = Types.VARCHAR)
	private String images;

	@FieldMapping(columnName = "NAME", columnType = Types.VARCHAR)
	private String name;

	@FieldMapping(columnName = "OPEN_HEIGHT", columnType = Types.VARCHAR)
	private String openHeight;

	@FieldMapping(columnName = "OPEN_WIDTH", columnType = Types.VARCHAR)
	private String openWidth;

	@FieldMapping(columnName = "PARAM", columnType = Types.VARCHAR)
	private String param;

	/**
	 * parentId is an Integer while id is a Long, and Integer.equals with a Long argument is false.
	 * Compare their longValue results when matching a parent to a child.
	 */
	@FieldMapping(columnName = "PARENT_ID", columnType = Types.NUMERIC)
	private Integer parentId;

	@FieldMapping(columnName = "STATE", columnType = Types.NUMERIC)
	private Integer state;

	@FieldMapping(columnName = "TYPE", columnType = Types.NUMERIC)
	private Integer type;

	@FieldMapping(columnName = "VIEW_FLAG", columnType = Types.NUMERIC)
	private Integer viewFlag;

	@FieldMapping(columnName = "VIEW_POS", columnType = Types.NUMERIC)
	private Integer viewPos;

	@FieldMapping(columnName = "VTARGET", columnType = Types.VARCHAR)
	private String vtarget;

	// getters & setters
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

	public String getImages() {
		return this.images;
	}

	public void setImages(String value) {
		this.images = value;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getOpenHeight() {
		return this.openHeight;
	}

	public void setOpenHeight(String value) {
		this.openHeight = value;
	}

	public String getOpenWidth() {
		return this.openWidth;
	}

	public void setOpenWidth(String value) {
		this.openWidth = value;
	}

	public String getParam() {
		return this.param;
	}

	public void setParam(String value) {
		this.param = value;
	}

	public Integer getParentId() {
		return this.parentId;
	}

	public void setParentId(Integer value) {
		this.parentId = value;
	}

	public Integer getState() {
		return this.state;
	}

	public void setState(Integer value) {
		this.state = value;
	}

	public Integer getType() {
		return this.type;
	}

	public void setType(Integer value) {
		this.type = value;
	}

	public Integer getViewFlag() {
		return this.viewFlag;
	}

	public void setViewFlag(Integer value) {
		this.viewFlag = value;
	}

	public Integer getViewPos() {
		return this.viewPos;
	}

	public void setViewPos(Integer value) {
		this.viewPos = value;
	}

	public String getVtarget() {
		return this.vtarget;
	}

	public void setVtarget(String value) {
		this.vtarget = value;
	}

	@Override
	public boolean equals(Object obj) {
		// Any subclass instance passes the instanceof test, so it can equal a plain Function with
		// the same id.
		if (obj == null || !(obj instanceof Function)) {
			return false;
		}
		Function instance = (Function) obj;
		// Two beans whose ids are both null count as equal, so unsaved beans all match each other.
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
		// Only the id feeds the hash, which keeps it consistent with equals. For id 5,
		// Long.hashCode gives 5 and the result is 31 * 1 + 5 = 36; a null id gives 31. Setting a
		// new id changes the hash, so a bean already held in a hash set or as a map key can no
		// longer be found.
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		return result;
	}
}
