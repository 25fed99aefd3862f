/*
 * Manages user groups: it creates, updates and deletes Usergroup records and rebuilds their member
 * links in Usertogroup. Create and update parse the XML with a reader that rejects DOCTYPE
 * declarations, and read member user ids from the comma-separated GROUP_USER list of the root
 * element. An update that would make the group hierarchy circular throws. A delete is refused
 * while any of the groups still has child groups.
 */
package melletec.juum.business;

import java.io.StringReader;

import melletec.frame.business.BaseBusiness;
import melletec.frame.business.Business;
import melletec.juum.schema.Usergroup;
import melletec.juum.schema.Usertogroup;
import melletec.juum.util.XmlUtil;
import melletec.sqlclient.SqlCondition;
import melletec.util.DBUtil;
import melletec.util.SerializerUtil;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 用户组管理接口Business类
 */
public class UserGroupBusiness extends BaseBusiness {
	/**
	 * 创建用户组
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	@Business
	public String createUserGroup(String xml) throws Exception {
		Element root = parseXml(xml).getRootElement();
    	Usergroup usergroup = SerializerUtil.deserialize(Usergroup.class, root);
		getDao().saveBusinessObjs(usergroup);
		
        //插入组用户关系
        String[] userGroupIds = XmlUtil.split(root, "GROUP_USER", ",");
        // Here GROUP_USER lists user ids to add as members of the new group; a missing list adds
        // none.
        if (userGroupIds != null) insertUser2Group(usergroup.getId(), userGroupIds);
		
		return String.valueOf(usergroup.getId());
	}
	
	@Business(auth = false, log = false)
	protected void insertUser2Group(long grpId, String[] userIds) throws Exception {
		// Empty entries, such as the middle one in "4,,9", are skipped; non-empty entries must
		// parse as int or Integer.parseInt throws.
		for (int i = 0; i < userIds.length; i++) {
			if (userIds[i].length() > 0) {
		        Usertogroup u2g = new Usertogroup();
		        u2g.setGroupId((int)grpId);
		        u2g.setUserId(Integer.parseInt(userIds[i]));
				getDao().saveBusinessObjs(u2g);
			}
		}
	}
	
	/**
	 * 修改用户组信息
	 * @param xml
	 * @param isFilterNull
	 * @return
	 * @throws Exception
	 */
	@Business
	public String updateUserGroup(String xml, boolean isFilterNull) throws Exception {
		Element root = parseXml(xml).getRootElement();
		Usergroup usergroup = SerializerUtil.deserialize(Usergroup.class, xml);
        
		// A parent id of 0 or less skips the check; otherwise the DAO is asked whether this parent
		// forms a loop along the parent-id links. The check runs after the update call, and only
		// the thrown exception stops the method.
		getDao().updateBusinessObjs(isFilterNull, usergroup);
		//检查是否构成循环
        if (usergroup.getParentId() > 0 && getDao().isCircle(Usergroup.class, usergroup.getParentId(), String.valueOf(usergroup.getId()),
        		Usergroup.PROP_PARENT_ID, Usergroup.PROP_ID)) {
        	throw new Exception("不能创建循环的组关系!");        	
        }
        
        //删除用户组关系
        getDao().delete(Usertogroup.class, DBUtil.getECond(Usertogroup.PROP_GROUP_ID, usergroup.getId().longValue()));

        //插入组用户关系
        String[] userGroupIds = XmlUtil.split(root, "GROUP_USER", ",");
        // All member links were deleted just above and are rebuilt from GROUP_USER, so an absent
        // list leaves the group without members.
        if (userGroupIds != null) insertUser2Group(usergroup.getId(), userGroupIds);
                
		return String.valueOf(usergroup.getId());
	}
	
	/**
	 * 删除用户组
	 * @param keyValues
	 * @return
	 * @throws Exception
	 */
	@Business
	public String deleteUserGroup(String keyValues) throws Exception {
		//判断子组是否为空
        if (getDao().isExist(Usergroup.class, DBUtil.getInCond(Usergroup.PROP_PARENT_ID, keyValues))) {
            // If any listed group is the parent of another group, nothing is deleted. Otherwise
            // member links are removed before the group rows.
            throw new Exception("该用户组有下级分组存在，请先删除下级分组!");
        } else {
        	getDao().delete(Usertogroup.class, DBUtil.getInCond(Usertogroup.PROP_GROUP_ID, keyValues));
    		getDao().delete(Usergroup.class, DBUtil.getInCond(Usergroup.PROP_ID, keyValues));
        }
        return keyValues;
	}
	
	/**
	 * 解析XML文本，禁用DOCTYPE及外部实体
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	private static Document parseXml(String xml) throws Exception {
		// A document with a DOCTYPE fails to parse, and the exception passes to createUserGroup or
		// updateUserGroup.
		SAXReader reader = new SAXReader();
		reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return reader.read(new StringReader(xml));
	}
}
