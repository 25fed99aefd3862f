/*
 * Deletes permission records and their role links from an XML request: commonObjDelete parses the
 * payload with parseRoot, reads the comma list under IDS, and looks up every descendant id through
 * the parent link. If descendants exist, it goes on only when RECURSIVE is "1". Role-authority
 * rows are deleted first, then the function rows, each with one IN condition over the combined id
 * list.
 */
package melletec.juum.business;

import java.io.StringReader;
import java.util.List;

import melletec.frame.business.BaseBusiness;
import melletec.frame.business.Business;
import melletec.juum.schema.Function;
import melletec.juum.schema.Roleauthority;
import melletec.juum.util.XmlUtil;
import melletec.util.DBUtil;
import melletec.util.StringUtil;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 权限业务类
 */
public class FunctionBusiness extends BaseBusiness {
    @Business
    @Override
    public int commonObjDelete(String className, String keyValues) throws Exception {
        Element tbl = parseRoot(keyValues);
        // 要删除的权限id
        String functionIds = XmlUtil.stringOf(tbl, "IDS", "");
        if (StringUtil.isNullOrEmpty(functionIds)) {
            throw new Exception("操作失败，未指定要删除的权限！");
        }
        // 获取所有的下级id
        List<Integer> funcIds = getDao().getAllChildIdsByParent(
                Integer.class, Function.class, functionIds, Function.PROP_PARENT_ID, Function.PROP_ID);
        if (funcIds.size() > 0) {
            // 存在下级
            String recursiveDelete = XmlUtil.stringOf(tbl, "RECURSIVE", "");
            // Any value other than "1" refuses the delete while children exist, including an
            // absent element, which reads as the default empty string.
            if (!"1".equals(recursiveDelete)) {
                throw new Exception("该权限有下级权限存在，请先删除下级权限!");
            }

            // Descendant ids are appended after a comma, so one IN condition covers the named ids
            // and all their children.
            functionIds += "," + StringUtil.join(funcIds);
        }

        // 删除角色关系
        getDao().delete(Roleauthority.class, DBUtil.getInCond(Roleauthority.PROP_FUNCTION_ID, functionIds));
        // 删除权限
        getDao().delete(Function.class, DBUtil.getInCond(Function.PROP_ID, functionIds));
        return 0;
    }

    /**
     * 解析xml并返回根节点，不允许DOCTYPE声明（防止外部实体）
     */
    private static Element parseRoot(String xml) throws Exception {
        SAXReader reader = new SAXReader();
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return reader.read(new StringReader(xml)).getRootElement();
    }
}
