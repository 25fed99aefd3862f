package melletec.frame.business;

import melletec.frame.dao.Dao;
import melletec.util.BeanFields;
import melletec.util.DBUtil;
import melletec.util.SerializerUtil;

/**
 * Stand-in for the missing framework: the base of the business beans, with the generic create,
 * update and delete of the schema class named by className.
 */
public class BaseBusiness {
    private Dao dao;

    public Dao getDao() {
        return dao;
    }

    public void setDao(Dao dao) {
        this.dao = dao;
    }

    /** Inserts the object given as XML. */
    @Business
    public int commonObjInsert(String className, String xml) throws Exception {
        getDao().saveBusinessObjs(SerializerUtil.deserialize(Class.forName(className), xml));
        return 0;
    }

    /** Updates the object given as XML by its key. */
    @Business
    public int commonObjUpdateByPk(String className, String xml, boolean nonNull) throws Exception {
        getDao().updateBusinessObjs(nonNull, SerializerUtil.deserialize(Class.forName(className), xml));
        return 0;
    }

    /** Deletes the objects whose keys are in the comma-separated keyValues. */
    @Business
    public int commonObjDelete(String className, String keyValues) throws Exception {
        Class<?> cls = Class.forName(className);
        getDao().delete(cls, DBUtil.getInCond(BeanFields.name(BeanFields.key(cls)), keyValues));
        return 0;
    }
}
