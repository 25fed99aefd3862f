/*
 * Exposes system settings and the control-word tree as POST endpoints under /SystemService, with
 * the class also annotated as a JAX-WS web service. Every endpoint reads its form fields, hands
 * them to a business object, and passes the returned value to getResult inherited from BaseService
 * to build the WSResult. The two business objects arrive through setters, which must run before
 * any endpoint is called, as both fields start out null.
 */
package melletec.jsystem.services;

import java.io.IOException;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;

import melletec.frame.service.BaseService;
import melletec.jsystem.business.CtrlwordBusiness;
import melletec.jsystem.business.SysConfigBusiness;
import melletec.net.WSResult;

@Path("/SystemService")
@WebService(name = "/SystemService")
public class SystemService extends BaseService
{
    // SysConfig的服务类
    private SysConfigBusiness sysconfigBusiness = null;
    /**
     * Supplies the control-word tree for getCtrlTree; like sysconfigBusiness it stays null until
     * its setter runs.
     */
    private CtrlwordBusiness ctrlwordBusiness;
    
    /**
     * 获取properties文件内容
     * @param fileName 文件名
     * @param param 配置项
     * @return
     */
    @POST
    @Path("/getConfigFromProperties")
    public WSResult getConfigFromProperties(@FormParam("fileName") String fileName, @FormParam("param") String param) throws IOException
    {
        // Both form values are passed on unchecked, and an IOException from the business call
        // leaves the method without a WSResult.
        return this.getResult(this.sysconfigBusiness.getConfigFileParam(fileName, param));
    }

    /**
     * 从SPRING取多个SPRING变量
     * 
     * @param params
     *            参数
     * @return
     */
    @POST
    @Path("/getMutiConfigFromSpring")
    public WSResult getMutiConfigFromSpring(@FormParam("params") String params)
    {
        // params arrives as a single form string and is forwarded unchanged.
        return this.getResult(this.sysconfigBusiness.getMutiConfigFromSpring(params));
    }

    /**
     * 精确查询获得单个配置内容
     * 
     * @param param
     * @return
     * @throws Exception
     */
    @POST
    @Path("/getExactSingleConfigFromDB")
    public WSResult getExactSingleConfigFromDB(@FormParam("param") String param) throws Exception
    {
        return this.getResult(this.sysconfigBusiness.getExactSingleConfigFromDB(param));
    }

    /**
     * 模糊查询获得多个配置内容
     * 
     * @param params
     * @return
     * @throws Exception
     */
    @POST
    @Path("/getVagueMutiConfigFromDB")
    public WSResult getVagueMutiConfigFromDB(@FormParam("params") String params) throws Exception
    {
        return this.getResult(this.sysconfigBusiness.getVagueMutiConfigFromDB(params));
    }

    /**
     * 取树类型
     */
    @POST
    @Path("/getCtrlTree")
    public WSResult getCtrlTree() throws Exception
    {
        // Takes no form fields; the tree comes wholly from ctrlwordBusiness.
        return this.getResult(this.ctrlwordBusiness.getCtrlTree());
    }


    /**
     * @return the sysconfigBusiness
     */
    @WebMethod(exclude = true)
    public SysConfigBusiness getSysconfigBusiness()
    {
        // The exclude flag on this accessor and the three below keeps them out of the web service
        // interface, leaving only the endpoint methods exposed.
        return sysconfigBusiness;
    }

    /**
     * @param sysconfigBusiness
     *            the sysconfigBusiness to set
     */
    @WebMethod(exclude = true)
    public void setSysconfigBusiness(SysConfigBusiness sysconfigBusiness)
    {
        // Must be called before any of the four settings endpoints, which otherwise dereference a
        // null field.
        this.sysconfigBusiness = sysconfigBusiness;
    }
    
    /**
     * @return the CtrlwordBusiness
     */
    @WebMethod(exclude = true)
    public CtrlwordBusiness getCtrlwordBusiness()
    {
        return ctrlwordBusiness;
    }

    /**
     * @param ctrlwordBusiness
     *            the CtrlwordBusiness to set
     */
    @WebMethod(exclude = true)
    public void setCtrlwordBusiness(CtrlwordBusiness ctrlwordBusiness)
    {
        // Must be set before getCtrlTree is used.
        this.ctrlwordBusiness = ctrlwordBusiness;
    }
}
