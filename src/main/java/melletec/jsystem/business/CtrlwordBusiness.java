/*
 * Stores and lists controlled words: a row with cwType -1 defines a type whose code is cwCode, and
 * any other row is a word whose cwType names such a type within the same cwSys. commonObjInsert
 * parses one record from XML, rejects duplicates and words whose type is missing, then saves it.
 * getCtrlTree returns every type grouped by system as JSON.
 */
package melletec.jsystem.business;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melletec.frame.business.BaseBusiness;
import melletec.frame.business.Business;
import melletec.jsystem.schema.Ctrlword;
import melletec.util.DBUtil;
import melletec.util.SerializerUtil;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class CtrlwordBusiness extends BaseBusiness {
    /**
     * 逐级保存业务对象
     * 
     * @param className 业务对象类的名字
     * @param xml 业务对象xml
     * @return 0
     */
    @Business
    public int commonObjInsert(String className, String xml) throws Exception {
        Element e = DocumentHelper.parseText(xml).getRootElement();
        Ctrlword word = SerializerUtil.deserialize(Ctrlword.class, e);

        // The duplicate check matches type and code only, not sys; e.g. saving word {sys 1, type
        // 3, code 7} fails if any row in any system has type 3 and code 7.
        List<Ctrlword> words = getDao().getLst(Ctrlword.class, DBUtil.getECond(Ctrlword.PROP_CW_TYPE, word.getCwType().intValue()),
                DBUtil.getECond(Ctrlword.PROP_CW_CODE, word.getCwCode()));

        if (words != null && !words.isEmpty()) {
            if (word.getCwType().intValue() == -1) {
                // 保存type
                throw new Exception("受控类型{sys: " + word.getCwSys() + ", type: " + word.getCwCode() + "}已经存在或type被其它sys占用！");
            } else {
                // 保存word
                throw new Exception("受控词{sys: " + word.getCwSys() + ", type: " + word.getCwType() + ", code: " + word.getCwCode()
                        + "}已经存在！");
            }
        }

        // A word needs a type row in its own system: for the example above, a row with type -1,
        // code 3 and sys 1.
        if (word.getCwType().intValue() != -1) {
            Ctrlword type = getDao().get(Ctrlword.class, DBUtil.getECond(Ctrlword.PROP_CW_CODE, word.getCwType().intValue()),
                    DBUtil.getECond(Ctrlword.PROP_CW_TYPE, -1), DBUtil.getECond(Ctrlword.PROP_CW_SYS, word.getCwSys().intValue()));
            if (type == null) {
                throw new Exception("找不到对应的受控类型{sys: " + word.getCwSys() + ", type: " + word.getCwType() + "}！");
            }
        }

        getDao().saveBusinessObjs(word);
        return 0;
    }

    /**
     * 获取所有的受控词结构
     * 
     * @return 受控词结构
     * @throws Exception
     */
    @Business
    public String getCtrlTree() throws Exception {
        Map<String, Object> ctrlWords = new HashMap<String, Object>();
        // Only type rows are read, so the tree has two levels and holds no words.
        List<Ctrlword> words = getDao().getLst(Ctrlword.class, DBUtil.getECond(Ctrlword.PROP_CW_TYPE, -1));
        for (Ctrlword word : words) {
            Map<String, Object> system = new HashMap<String, Object>();
            // The result has the shape sys, then type code, then a map holding the name under the
            // PROP_CW_NAME key; e.g. type {sys 1, code 3} gives {"1": {"3": {...}}}, and a later
            // row with the same sys and code replaces the earlier entry.
            if (ctrlWords.containsKey(String.valueOf(word.getCwSys()))) {
                system = (Map<String, Object>) ctrlWords.get(String.valueOf(word.getCwSys()));
            } else {
                ctrlWords.put(String.valueOf(word.getCwSys()), system);
            }

            Map<String, Object> type = new HashMap<String, Object>();
            system.put(String.valueOf(word.getCwCode()), type);
            type.put(Ctrlword.PROP_CW_NAME, word.getCwName());
        }

        return SerializerUtil.serialize2json(ctrlWords);
    }
}
