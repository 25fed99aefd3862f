/*
 * Reads configuration values from three sources: the NetSysconfig table by exact or pattern name,
 * a properties file on the classpath, and properties exposed through SpringContextUtil, returning
 * a single string, an XML fragment or JSON.
 */
package melletec.jsystem.business;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import melletec.frame.business.BaseBusiness;
import melletec.frame.business.Business;
import melletec.jsystem.schema.NetSysconfig;
import melletec.sqlclient.SqlCondition;
import melletec.sqlclient.SqlLogicType;
import melletec.sqlclient.SqlParamType;
import melletec.sqlclient.SqlRelationType;
import melletec.util.ConfigUtil;
import melletec.util.DBUtil;
import melletec.util.SerializerUtil;
import melletec.util.SpringContextUtil;

/**
 * 系统配置业务
 */
public class SysConfigBusiness extends BaseBusiness {
    /**
     * Returns the DATA column of the first row whose NAME equals param.
     */
    public String getExactSingleConfigFromDB(String param) throws Exception {
        return getDao().getFirst(String.class, NetSysconfig.class, NetSysconfig.PROP_DATA,
                DBUtil.getECond(NetSysconfig.PROP_NAME, param));
    }

    /**
     * 获取config文件中对应的配置内容
     * 
     * @param fileName 文件路径
     * @param param 配置KEY
     * @return 配置内容
     * @throws IOException
     */
    @Business(trans = false, log = false)
    public String getConfigFileParam(String fileName, String param) throws IOException {
        // The name is resolved from the classpath root; a missing file raises
        // FileNotFoundException, a missing key returns null, and try-with-resources closes the
        // stream either way.
        try (InputStream input = ConfigUtil.class.getResourceAsStream("/" + fileName)) {
            if (input == null) {
                throw new FileNotFoundException(fileName);
            }
            Properties props = new Properties();
            props.load(input);
            return props.getProperty(param);
        }
    }

    /**
     * 获取多个Spring文件中的配置内容
     * 
     * @param params 参数名逗号隔开，例：'de.skillAppName','de.dbServer'
     * @return xml
     */
    @Business(trans = false, log = false)
    public String getMutiConfigFromSpring(String params) {
        // e.g. "'de.a', 'de.b'" becomes "de.a, de.b", splits into de.a and de.b, and yields
        // <Params><de.a>v1</de.a><de.b>v2</de.b></Params>.
        params = params.replace("'", "");
        String[] arrTemp = params.trim().split("\\s*,\\s*");
        StringBuilder sbConfig = new StringBuilder();
        sbConfig.append("<Params>");
        for (String item : arrTemp) {
            // Values are escaped for &, < and > so they stay text inside the element, and a null
            // value is written as the text null through String.valueOf.
            sbConfig.append(String.format("<%1$s>%2$s</%1$s>", item, String.valueOf(SpringContextUtil.getContextProperty(item))
                    .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")));
        }
        sbConfig.append("</Params>");

        return sbConfig.toString();
    }

    /**
     * 从数据库中获取多个配置
     * 
     * @return 配置json
     * @throws Exception
     */
    @Business(log = false)
    public String getVagueMutiConfigFromDB(String params) throws Exception {
        // After the quotes are stripped, the whole remaining string becomes one InLike condition
        // on NAME, and the NAME and DATA columns of matching rows come back as a JSON list of
        // maps.
        params = params.replace("'", "");
        List<Map<String, Object>> configs = getDao()
                .getMapLst(NetSysconfig.class, "NAME,DATA", "", new SqlCondition(NetSysconfig.PROP_NAME, params,
                        SqlLogicType.Or, SqlRelationType.InLike, SqlParamType.String));
        return SerializerUtil.serialize2json(configs);
    }
}
