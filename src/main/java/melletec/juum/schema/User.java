/*
 * Describes one row of the UUM_USER table as a serializable bean. The class annotation names the
 * table and a key generator called increment, and each field annotation binds a property to a
 * column and its JDBC type, with timestamps for birthday and creation time. Setters store values
 * as given, with no checks. equals and hashCode look only at id, so beans with equal ids match
 * even when every other field differs.
 */
package melletec.juum.schema;

import java.io.Serializable;
import java.sql.Timestamp;
import java.sql.Types;

import org.uorm.orm.annotation.ClassMapping;
import org.uorm.orm.annotation.FieldMapping;

@ClassMapping(tableName = "UUM_USER", keyGenerator = "increment")
public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Every PROP_ string equals the column name in the matching field annotation. These fields are
	 * not final, so reassigning one changes it for all code that reads it.
	 */
	public static String PROP_ADDRESS = "ADDRESS";
	public static String PROP_APP_PARAM = "APP_PARAM";
	public static String PROP_BIRTHDAY = "BIRTHDAY";
	public static String PROP_CREATE_TIME = "CREATE_TIME";
	public static String PROP_DESCRIPTION = "DESCRIPTION";
	public static String PROP_DUTY_TITLE = "DUTY_TITLE";
	public static String PROP_EMAIL = "EMAIL";
	public static String PROP_FIELD_1 = "FIELD_1";
	public static String PROP_FIELD_2 = "FIELD_2";
	public static String PROP_HOME_PATH = "HOME_PATH";
	public static String PROP_HOME_PHONE = "HOME_PHONE";
	public static String PROP_ID = "ID";
	public static String PROP_LOGIN_NAME = "LOGIN_NAME";
	public static String PROP_MOBILE_PHONE = "MOBILE_PHONE";
	public static String PROP_OFFICE_PHONE = "OFFICE_PHONE";
	public static String PROP_PASSWORD = "PASSWORD";
	public static String PROP_PERSON_ID = "PERSON_ID";
	public static String PROP_PHOTO_PATH = "PHOTO_PATH";
	public static String PROP_QUOTA_SIZE = "QUOTA_SIZE";
	public static String PROP_QUOTA_USED = "QUOTA_USED";
	public static String PROP_RIGHT_LEVEL = "RIGHT_LEVEL";
	public static String PROP_SEX = "SEX";
	public static String PROP_STATE = "STATE";
	public static String PROP_USER_CARD = "USER_CARD";
	public static String PROP_USER_NAME = "USER_NAME";
	public static String PROP_USER_TYPE = "USER_TYPE";

	/**
	 * PROP_STATE_VALID and PROP_STATE_UNVALID are ints 0 and 1, unlike the column-name strings
	 * above; nothing in this class checks that state holds one of them.
	 */
	public static final int PROP_STATE_VALID = 0;

	public static final int PROP_STATE_UNVALID = 1;

	// constructors
	public User() {
	}

	/**
	 * Sets only id, which is enough for equals and hashCode because they look at nothing else.
	 */
	public User(Long id) {
		this.id = id;
	}
	/**
	 * Fills only loginName and state and leaves every other field null, including id, so such
	 * beans all equal each other under equals.
	 */
	public User(String loginName, Integer state) {
		this.loginName = loginName;
		this.state = state;
	}

	@FieldMapping(columnName = "ADDRESS", columnType = Types.VARCHAR)
	private String address;

	@FieldMapping(columnName = "APP_PARAM", columnType = Types.VARCHAR)
	private String appParam;

	/**
	 * birthday is a java.sql.Timestamp, so it holds a date and time down to nanoseconds rather
	 * than a date alone.
	 */
	@FieldMapping(columnName = "BIRTHDAY", columnType = Types.TIMESTAMP)
	private Timestamp birthday;

	/**
	 * No constructor fills createTime; it stays null until setCreateTime is called.
	 */
	@FieldMapping(columnName = "CREATE_TIME", columnType = Types.TIMESTAMP)
	private Timestamp createTime;

	@FieldMapping(columnName = "DESCRIPTION", columnType = Types.VARCHAR)
	private String description;

	@FieldMapping(columnName = "DUTY_TITLE", columnType = Types.VARCHAR)
	private String dutyTitle;

	@FieldMapping(columnName = "EMAIL", columnType = Types.VARCHAR)
	private String email;

	@FieldMapping(columnName = "FIELD_1", columnType = Types.VARCHAR)
	private String field1;

	@FieldMapping(columnName = "FIELD_2", columnType = Types.VARCHAR)
	private String field2;

	@FieldMapping(columnName = "HOME_PATH", columnType = Types.VARCHAR)
	private String homePath;

	@FieldMapping(columnName = "HOME_PHONE", columnType = Types.VARCHAR)
	private String homePhone;

	@FieldMapping(columnName = "ID", columnType = Types.NUMERIC, primary = true)
	private Long id;

	@FieldMapping(columnName = "LOGIN_NAME", columnType = Types.VARCHAR)
	private String loginName;

	@FieldMapping(columnName = "MOBILE_PHONE", columnType = Types.VARCHAR)
	private String mobilePhone;

	@FieldMapping(columnName = "OFFICE_PHONE", columnType = Types.VARCHAR)
	private String officePhone;

	@FieldMapping(columnName = "PASSWORD", columnType = Types.VARCHAR)
	private String password;

	@FieldMapping(columnName = "PERSON_ID", columnType = Types.NUMERIC)
	private Integer personId;

	@FieldMapping(columnName = "PHOTO_PATH", columnType = Types.VARCHAR)
	private String photoPath;

	/**
	 * quotaSize and quotaUsed are separate Integers; nothing here keeps quotaUsed within quotaSize
	 * or keeps either of them non-negative.
	 */
	@FieldMapping(columnName = "QUOTA_SIZE", columnType = Types.NUMERIC)
	private Integer quotaSize;

	@FieldMapping(columnName = "QUOTA_USED", columnType = Types.NUMERIC)
	private Integer quotaUsed;

	@FieldMapping(columnName = "RIGHT_LEVEL", columnType = Types.NUMERIC)
	private Integer rightLevel;

	@FieldMapping(columnName = "SEX", columnType = Types.NUMERIC)
	private Integer sex;

	@FieldMapping(columnName = "STATE", columnType = Types.NUMERIC)
	private Integer state;

	@FieldMapping(columnName = "USER_CARD", columnType = Types.VARCHAR)
	private String userCard;

	@FieldMapping(columnName = "USER_NAME", columnType = Types.VARCHAR)
	private String userName;

	@FieldMapping(columnName = "USER_TYPE", columnType = Types.NUMERIC)
	private Integer userType;

	// getters & setters
	public String getAddress() {
		return this.address;
	}

	public void setAddress(String value) {
		this.address = value;
	}

	public String getAppParam() {
		return this.appParam;
	}

	public void setAppParam(String value) {
		this.appParam = value;
	}

	public Timestamp getBirthday() {
		return this.birthday;
	}

	public void setBirthday(Timestamp value) {
		this.birthday = value;
	}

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

	public String getDutyTitle() {
		return this.dutyTitle;
	}

	public void setDutyTitle(String value) {
		this.dutyTitle = value;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String value) {
		this.email = value;
	}

	public String getField1() {
		return this.field1;
	}

	public void setField1(String value) {
		this.field1 = value;
	}

	public String getField2() {
		return this.field2;
	}

	public void setField2(String value) {
		this.field2 = value;
	}

	public String getHomePath() {
		return this.homePath;
	}

	public void setHomePath(String value) {
		this.homePath = value;
	}

	public String getHomePhone() {
		return this.homePhone;
	}

	public void setHomePhone(String value) {
		this.homePhone = value;
	}

	public Long getId() {
		return this.id;
	}

	/**
	 * Changing id changes both equality and the hash. Set it before the bean goes into a hash set
	 * or serves as a map key.
	 */
	public void setId(Long value) {
		this.id = value;
	}

	public String getLoginName() {
		return this.loginName;
	}

	public void setLoginName(String value) {
		this.loginName = value;
	}

	public String getMobilePhone() {
		return this.mobilePhone;
	}

	public void setMobilePhone(String value) {
		this.mobilePhone = value;
	}

	public String getOfficePhone() {
		return this.officePhone;
	}

	public void setOfficePhone(String value) {
		this.officePhone = value;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String value) {
		this.password = value;
	}

	public Integer getPersonId() {
		return this.personId;
	}

	public void setPersonId(Integer value) {
		this.personId = value;
	}

	public String getPhotoPath() {
		return this.photoPath;
	}

	public void setPhotoPath(String value) {
		this.photoPath = value;
	}

	public Integer getQuotaSize() {
		return this.quotaSize;
	}

	public void setQuotaSize(Integer value) {
		this.quotaSize = value;
	}

	/**
	 * Returns the boxed Integer, which may be null; unboxing a null into an int throws
	 * NullPointerException.
	 */
	public Integer getQuotaUsed() {
		return this.quotaUsed;
	}

	public void setQuotaUsed(Integer value) {
		this.quotaUsed = value;
	}

	public Integer getRightLevel() {
		return this.rightLevel;
	}

	public void setRightLevel(Integer value) {
		this.rightLevel = value;
	}

	public Integer getSex() {
		return this.sex;
	}

	public void setSex(Integer value) {
		this.sex = value;
	}

	public Integer getState() {
		return this.state;
	}

	public void setState(Integer value) {
		this.state = value;
	}

	public String getUserCard() {
		return this.userCard;
	}

	public void setUserCard(String value) {
		this.userCard = value;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String value) {
		this.userName = value;
	}

	public Integer getUserType() {
		return this.userType;
	}

	public void setUserType(Integer value) {
		this.userType = value;
	}

	@Override
	public boolean equals(Object obj) {
		// The instanceof test also accepts subclasses of User, which then compare by id alone.
		if (obj == null || !(obj instanceof User)) {
			return false;
		}
		User instance = (User) obj;
		// Two users whose ids are both null are equal. Otherwise Long.equals decides, so a
		// non-null id never equals a missing one.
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
		// Uses id alone, matching equals: id 12 gives Long.hashCode 12 and 31 * 1 + 12 = 43, while
		// a null id gives 31.
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		return result;
	}
}
