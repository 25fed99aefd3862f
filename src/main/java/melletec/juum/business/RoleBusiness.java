/*
 * Creates, updates and deletes roles together with their user and permission links. Role fields
 * and the comma lists ROLE_USER and ROLE_FUNCTION come from an XML payload read by parseRoot.
 * Insert rejects a name already in use, saves the role, then writes one link row per listed id
 * through insertUser2Role and insertFunction2Role. Update saves the role, removes all of its
 * existing links and rewrites them from the lists, so a null list leaves the role with no links of
 * that kind. Delete removes link rows before role rows.
 */
package melletec.juum.business;

import java.io.StringReader;
import java.sql.SQLException;

import melletec.frame.business.BaseBusiness;
import melletec.frame.business.Business;
import melletec.juum.schema.Role;
import melletec.juum.schema.Roleauthority;
import melletec.juum.schema.Usertorole;
import melletec.juum.util.XmlUtil;
import melletec.util.DBUtil;
import melletec.util.SerializerUtil;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 角色接口
 */
public class RoleBusiness extends BaseBusiness {
    @Override
    @Business
    public int commonObjInsert(String className, String tables) throws Exception {
        Element tbl = parseRoot(tables);
        Role role = SerializerUtil.deserialize(Role.class, tbl);

        // 角色名不重复
        if (getDao().isExist(Role.class, DBUtil.getECond(Role.PROP_NAME, role.getName()))) {
            throw new Exception("角色名称重复!");
        }

        // 添加角色
        getDao().saveBusinessObjs(role);
        // The id is read only after the save, and the link rows written below take it as their
        // role id.
        Long roleId = role.getId();
        // 添加角色-用户关系
        String[] userIds = XmlUtil.split(tbl, "ROLE_USER", ",");
        if (userIds != null) {
            insertUser2Role(roleId, userIds);
        }
        
        // 添加角色-权限关系
        String[] functionIds = XmlUtil.split(tbl, "ROLE_FUNCTION", ",");
        if (functionIds != null) {
            insertFunction2Role(roleId, functionIds);
        }

        return 0;
    }

    /**
     * 添加角色-用户关系
     * 
     * @param roleId
     *        角色id
     * @param userIds
     *        用户id集合
     * @throws SQLException 异常
     */
    protected void insertUser2Role(Long roleId, String[] userIds) throws SQLException {
        for (int i = 0; i < userIds.length; i++) {
            Usertorole u2r = new Usertorole();
            // Each entry must parse as a long. A non-numeric entry such as "a" throws
            // NumberFormatException and stops the loop after the earlier rows were saved.
            u2r.setUserId(Long.parseLong(userIds[i]));
            u2r.setRoleId(roleId);
            getDao().saveBusinessObjs(u2r);
        }
    }

    /**
     * 添加角色-权限关系
     * 
     * @param roleId
     *        角色id
     * @param functionIds
     *        权限集合
     * @throws SQLException 异常
     */
    protected void insertFunction2Role(Long roleId, String[] functionIds) throws SQLException {
        for (int i = 0; i < functionIds.length; i++) {
            Roleauthority r2f = new Roleauthority();
            r2f.setFunctionId(Long.parseLong(functionIds[i]));
            r2f.setRoleId(roleId);
            getDao().saveBusinessObjs(r2f);
        }
    }

    @Override
    @Business
    public int commonObjUpdateByPk(String className, String tables, boolean nonNull) throws Exception {
        Element tbl = parseRoot(tables);
        Role role = SerializerUtil.deserialize(Role.class, tbl);

        // 更新角色
        getDao().updateBusinessObjs(nonNull, role);
        // If the payload carries no role id, roleId is null and the longValue() calls below throw.
        Long roleId = role.getId();

        // 删除角色-用户关系
        getDao().delete(Usertorole.class, DBUtil.getECond(Usertorole.PROP_ROLE_ID, roleId.longValue()));
        // 删除角色-权限关系
        getDao().delete(Roleauthority.class, DBUtil.getECond(Roleauthority.PROP_ROLE_ID, roleId.longValue()));

        // 添加角色-用户关系
        String[] userIds = XmlUtil.split(tbl, "ROLE_USER", ",");
        if (userIds != null) {
            insertUser2Role(roleId, userIds);
        }

        // 添加角色-权限关系
        String[] functionIds = XmlUtil.split(tbl, "ROLE_FUNCTION", ",");
        if (functionIds != null) {
            insertFunction2Role(roleId, functionIds);
        }

        return 0;
    }

    @Override
    @Business
    public int commonObjDelete(String className, String keyValues) throws Exception {
        // 删除角色-用户关系
        getDao().delete(Usertorole.class, DBUtil.getInCond(Usertorole.PROP_ROLE_ID, keyValues));
        // 删除角色-权限关系
        getDao().delete(Roleauthority.class, DBUtil.getInCond(Roleauthority.PROP_ROLE_ID, keyValues));
        // 删除角色
        getDao().delete(Role.class, DBUtil.getInCond(Role.PROP_ID, keyValues));
        return 0;
    }

    /**
     * 解析xml并返回根节点，不允许DOCTYPE声明（防止外部实体）
     */
    private static Element parseRoot(String xml) throws Exception {
        SAXReader reader = new SAXReader();
        // A payload with a DOCTYPE declaration fails to parse, which throws before any database
        // work.
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return reader.read(new StringReader(xml)).getRootElement();
    }

}
