/*
 * Exercises SystemService lookups of settings from a properties file, from configuration that also
 * sees system properties, and from the NET_SYSCONFIG table. It then checks the business rules for
 * controlled words and for functions. Everything runs against the shared context and database, and
 * results are compared as the strings the services return.
 */
package melletec.jsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import melletec.ContextTestBase;
import melletec.jsystem.business.CtrlwordBusiness;
import melletec.jsystem.services.SystemService;
import melletec.juum.business.FunctionBusiness;

import org.junit.Test;

public class SystemServicesTest extends ContextTestBase {
    private final SystemService system = bean(SystemService.class);

    @Test
    public void settingsComeFromFilesSettingsAndTheDatabase() throws Exception {
        assertEquals("3", system.getConfigFromProperties("config.properties", "UserAuthType").getResultVal());
        // Names arrive as a quoted, comma-separated list, and each value comes back in an element
        // of its name under Params.
        assertEquals("<Params><MaxLoginNum>10</MaxLoginNum><isOpenSSO>false</isOpenSSO></Params>",
                system.getMutiConfigFromSpring("'MaxLoginNum','isOpenSSO'").getResultVal());
        System.setProperty("mail.link", "a?b=1&c=2");
        // A space after the comma is accepted, and the & in the value is escaped as &amp; in the
        // XML.
        assertEquals("<Params><isOpenSSO>false</isOpenSSO><mail.link>a?b=1&amp;c=2</mail.link></Params>",
                system.getMutiConfigFromSpring("'isOpenSSO', 'mail.link'").getResultVal());
        System.clearProperty("mail.link");
        // Inserts three rows, of which only mail.host and theme should match the vague query
        // below.
        JDBC.update("INSERT INTO NET_SYSCONFIG (NAME, DATA) VALUES ('mail.host', 'smtp'), ('mail.port', '25'), ('theme', 'dark')");
        assertEquals("smtp", system.getExactSingleConfigFromDB("mail.host").getResultVal());
        // Matching takes part of a name and accepts quoted or bare names: 'host' finds mail.host
        // but not mail.port, so its value 25 must be absent.
        String json = system.getVagueMutiConfigFromDB("'host',theme").getResultVal();
        assertTrue(json, json.contains("\"DATA\":\"smtp\"") && json.contains("\"DATA\":\"dark\"") && !json.contains("25"));
    }

    @Test
    public void controlledWordsNeedTheirTypeAndFormTheTree() throws Exception {
        CtrlwordBusiness words = bean(CtrlwordBusiness.class);
        // A CW_TYPE of -1 defines a type; its code, 5, is what later words give as their CW_TYPE.
        words.commonObjInsert("Ctrlword", "<Ctrlword><CW_SYS>1</CW_SYS><CW_TYPE>-1</CW_TYPE><CW_CODE>5</CW_CODE><CW_NAME>colour</CW_NAME></Ctrlword>");
        words.commonObjInsert("Ctrlword", "<Ctrlword><CW_SYS>1</CW_SYS><CW_TYPE>5</CW_TYPE><CW_CODE>R</CW_CODE><CW_NAME>red</CW_NAME></Ctrlword>");
        try {
            // System 1 has no type with code 6, so the insert is refused with a message naming
            // both values.
            words.commonObjInsert("Ctrlword", "<Ctrlword><CW_SYS>1</CW_SYS><CW_TYPE>6</CW_TYPE><CW_CODE>X</CW_CODE></Ctrlword>");
            fail();
        } catch (Exception ex) {
            assertEquals("找不到对应的受控类型{sys: 1, type: 6}！", ex.getMessage());
        }
        // The tree holds only the type entry, keyed by system and then by code; the word red is
        // not part of it.
        assertEquals("{\"1\":{\"5\":{\"CW_NAME\":\"colour\"}}}", system.getCtrlTree().getResultVal());
    }

    @Test
    public void functionsAreCreatedAndDeletedWithTheirSubFunctionsOnlyWhenRecursive() throws Exception {
        FunctionBusiness functions = bean(FunctionBusiness.class);
        String cls = "melletec.juum.schema.Function";
        // Three levels: 201 at the top, 202 under it, and 203, of type 1, under 202.
        functions.commonObjInsert(cls, "<Function><ID>201</ID><NAME>top</NAME><PARENT_ID>0</PARENT_ID><TYPE>0</TYPE></Function>");
        functions.commonObjInsert(cls, "<Function><ID>202</ID><NAME>sub</NAME><PARENT_ID>201</PARENT_ID><TYPE>0</TYPE></Function>");
        functions.commonObjInsert(cls, "<Function><ID>203</ID><NAME>op</NAME><PARENT_ID>202</PARENT_ID><TYPE>1</TYPE></Function>");
        // Only ID and NAME are supplied; the update by primary key changes the name of row 203.
        functions.commonObjUpdateByPk(cls, "<Function><ID>203</ID><NAME>operation</NAME></Function>", true);
        assertEquals("operation", rows("SELECT NAME FROM UUM_FUNCTION WHERE ID = 203").get(0).get("NAME"));
        try {
            // Deleting a function that has sub-functions without RECURSIVE is refused.
            functions.commonObjDelete(cls, "<Delete><IDS>201</IDS></Delete>");
            fail();
        } catch (Exception ex) {
            assertEquals("该权限有下级权限存在，请先删除下级权限!", ex.getMessage());
        }
        // RECURSIVE 1 removes 201 together with both levels below it.
        functions.commonObjDelete(cls, "<Delete><IDS>201</IDS><RECURSIVE>1</RECURSIVE></Delete>");
        assertEquals(0, rows("SELECT * FROM UUM_FUNCTION WHERE ID IN (201, 202, 203)").size());
    }
}
