/*
 * Describes one row of the UUM_USERTEMPLATE table as a serializable bean. Its annotations bind
 * each field to a column typed as VARCHAR or INTEGER and name the increment key generator. The key
 * is templateId rather than an id field, and equals and hashCode use it alone.
 */
package melletec.juum.schema;

import java.io.Serializable;
import java.sql.Types;

import org.uorm.orm.annotation.ClassMapping;
import org.uorm.orm.annotation.FieldMapping;

@ClassMapping(tableName = "UUM_USERTEMPLATE", keyGenerator = "increment")
public class Usertemplate implements Serializable {

	private static final long serialVersionUID = 1L;
	public static String PROP_BACKGROUND_IMAGE = "BACKGROUND_IMAGE";
	public static String PROP_PAGE_INDEX = "PAGE_INDEX";
	public static String PROP_REPORT_INDEX = "REPORT_INDEX";
	public static String PROP_TEMPLATE_ID = "TEMPLATE_ID";
	public static String PROP_USER_ID = "USER_ID";

	// constructors
	public Usertemplate() {
	}

	/**
	 * Sets only the key, which is all that equals and hashCode read.
	 */
	public Usertemplate(Integer templateId) {
		this.templateId = templateId;
	}

	@FieldMapping(columnName = "BACKGROUND_IMAGE", columnType = Types.VARCHAR)
	private String backgroundImage;

	@FieldMapping(columnName = "PAGE_INDEX", columnType = Types.INTEGER)
	private Integer pageIndex;

	@FieldMapping(columnName = "REPORT_INDEX", columnType = Types.INTEGER)
	private Integer reportIndex;

	@FieldMapping(columnName = "TEMPLATE_ID", columnType = Types.INTEGER, primary = true)
	private Integer templateId;

	/**
	 * userId is an Integer, and Integer.equals returns false for any Long argument, so comparing
	 * it with a Long key needs intValue or longValue.
	 */
	@FieldMapping(columnName = "USER_ID", columnType = Types.INTEGER)
	private Integer userId;

	// getters & setters
	public String getBackgroundImage() {
		return this.backgroundImage;
	}

	public void setBackgroundImage(String value) {
		this.backgroundImage = value;
	}

	public Integer getPageIndex() {
		return this.pageIndex;
	}

	public void setPageIndex(Integer value) {
		this.pageIndex = value;
	}

	public Integer getReportIndex() {
		return this.reportIndex;
	}

	public void setReportIndex(Integer value) {
		this.reportIndex = value;
	}

	public Integer getTemplateId() {
		return this.templateId;
	}

	public void setTemplateId(Integer value) {
		this.templateId = value;
	}

	public Integer getUserId() {
		return this.userId;
	}

	public void setUserId(Integer value) {
		this.userId = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof Usertemplate)) {
			return false;
		}
		Usertemplate instance = (Usertemplate) obj;
		// When both templateIds are null the beans are equal; a null key and a non-null key never
		// are.
		if (null == this.templateId) {
			if (instance.templateId != null)
				return false;
		} else if (!this.templateId.equals(instance.templateId)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash comes from templateId alone, matching equals: templateId 3 gives 31 + 3 = 34,
		// and null gives 31.
		result = prime * result + ((this.templateId == null) ? 0 : this.templateId.hashCode());
		return result;
	}
}
