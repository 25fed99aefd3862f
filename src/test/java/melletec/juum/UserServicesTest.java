/*
 * Tests the user-management services end to end against the test database. Accounts, groups and
 * roles are created, changed and deleted through the service beans. Each step is checked both by
 * the services' replies and by direct SQL on the UUM and login-log tables. Refused calls are
 * checked by the message of the exception they throw.
 */
package melletec.juum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import melletec.ContextTestBase;
import melletec.frame.security.UserProfileInfo;
import melletec.juum.business.RoleBusiness;
import melletec.juum.services.AuthService;
import melletec.juum.services.UUMSystemService;
import melletec.net.WSResult;
import melletec.util.SerializerUtil;

import org.junit.Test;

public class UserServicesTest extends ContextTestBase {
    /**
     * Both service beans are taken from the application context when the test instance is built,
     * and JUnit builds a new instance for every test method.
     */
    private final UUMSystemService uum = bean(UUMSystemService.class);
    private final AuthService auth = bean(AuthService.class);

    /**
     * Logs in with the fixed password "pw", so it only suits accounts whose stored password is
     * "pw". An error code other than 0 fails the test before the reply is deserialized into the
     * session.
     */
    private UserProfileInfo login(String login) throws Exception {
        WSResult result = auth.uumUserLogin(login, "pw", false);
        assertEquals(0, result.getErrorCode());
        return SerializerUtil.deserialize(UserProfileInfo.class, result.getResultVal());
    }

    @Test
    public void createdUserLogsInIsValidatedAndLogsOut() throws Exception {
        // Creates a root group (PARENT_ID 0). The reply value is the new group's id, which the
        // user XML then names in GROUP_USER.
        String groupId = uum.uumCreateUserGroup("UserGroup", "<UserGroup><NAME>staff</NAME><PARENT_ID>0</PARENT_ID><TYPE>0</TYPE></UserGroup>")
                .getResultVal();
        String login = createUser("alice", "<GROUP_USER>" + groupId + "</GROUP_USER>");
        long id = userId(login);
        // Exactly one link row shows that the GROUP_USER element of the create XML became a
        // membership.
        assertEquals(1, rows("SELECT * FROM UUM_USERTOGROUP WHERE USER_ID = ? AND GROUP_ID = ?", id, groupId).size());

        UserProfileInfo user = login(login);
        assertEquals(String.valueOf(id), user.getUserId());
        // The user has logged in once here, so get(0) reads the row of this login.
        assertEquals("127.0.0.1", rows("SELECT IP_ADDRESS FROM NET_LOGINLOG WHERE USER_ID = ?", id).get(0).get("IP_ADDRESS"));
        // The reply "0" means the check passed. After logout, the same token must give "50"
        // instead.
        assertEquals("0", auth.uumUserValidate(user.getUserToken(), "ANY,").getResultVal());

        auth.uumLogoutUser(user.getUserToken());
        assertEquals("50", auth.uumUserValidate(user.getUserToken(), "").getResultVal());
        // Logout is expected to fill LOGOUT_TIME on the existing login-log row.
        assertTrue(rows("SELECT LOGOUT_TIME FROM NET_LOGINLOG WHERE USER_ID = ?", id).get(0).get("LOGOUT_TIME") != null);
    }

    @Test
    public void wrongPasswordAndDuplicateLoginAreRefused() throws Exception {
        String login = createUser("bob", "");
        // fail() throws AssertionError, which is not an Exception, so the catch below does not
        // swallow it. Only an exception with the expected message lets the test pass.
        try {
            auth.uumUserLogin(login, "wrong", false);
            fail();
        } catch (Exception ex) {
            assertEquals("密码错误!", ex.getMessage());
        }
        try {
            // Uses the same login name as the account just created, so the service must refuse it
            // as a duplicate.
            uum.uumCreateUser("User", "<User><LOGIN_NAME>" + login + "</LOGIN_NAME></User>");
            fail();
        } catch (Exception ex) {
            assertEquals("用户帐号已存在!", ex.getMessage());
        }
    }

    @Test
    public void updateReplacesLinksAndPasswordThenDeleteRemovesAll() throws Exception {
        String login = createUser("carol", "<GROUP_USER>7</GROUP_USER><ROLE_USER>8</ROLE_USER>");
        long id = userId(login);
        // The update has no GROUP_USER element, yet the group link must vanish and role 9 must
        // replace role 8. The test therefore expects link lists to be replaced as a whole, not
        // merged.
        uum.uumUpdateUser("User", "<User><ID>" + id + "</ID><USER_NAME>Carol</USER_NAME><PASSWORD>new</PASSWORD><MODIFY_PW>1</MODIFY_PW>"
                + "<ROLE_USER>9</ROLE_USER></User>", true);
        assertEquals("Carol", rows("SELECT USER_NAME FROM UUM_USER WHERE ID = ?", id).get(0).get("USER_NAME"));
        assertEquals("new", rows("SELECT PASSWORD FROM UUM_USER WHERE ID = ?", id).get(0).get("PASSWORD"));
        assertEquals(0, rows("SELECT * FROM UUM_USERTOGROUP WHERE USER_ID = ?", id).size());
        // The expected value is 9L, not 9, because assertEquals compares objects here. The test
        // expects the column to come back as a Long, and a Long never equals an Integer 9.
        assertEquals(9L, rows("SELECT ROLE_ID FROM UUM_USERTOROLE WHERE USER_ID = ?", id).get(0).get("ROLE_ID"));

        uum.uumDeleteUser("User", String.valueOf(id));
        assertEquals(0, rows("SELECT * FROM UUM_USER WHERE ID = ?", id).size());
        assertEquals(0, rows("SELECT * FROM UUM_USERTOROLE WHERE USER_ID = ?", id).size());
    }

    @Test
    public void passwordChangesOnlyThroughModifyPwEvenWhenItWasNeverSet() throws Exception {
        String login = createUser("fay", "");
        // The update has nonNull false and no PASSWORD or MODIFY_PW element. The login with "pw"
        // that follows must still succeed, so the stored password has to stay unchanged.
        uum.uumUpdateUser("User", "<User><ID>" + userId(login) + "</ID><LOGIN_NAME>" + login + "</LOGIN_NAME><STATE>0</STATE></User>", false);
        login(login);

        // Creates an account with no PASSWORD element. The update after it sets one through
        // MODIFY_PW, and logging in with "pw" proves the change took effect.
        uum.uumCreateUser("User", "<User><LOGIN_NAME>nopw</LOGIN_NAME><STATE>0</STATE></User>");
        uum.uumUpdateUser("User", "<User><ID>" + userId("nopw") + "</ID><PASSWORD>pw</PASSWORD><MODIFY_PW>1</MODIFY_PW></User>", true);
        login("nopw");
    }

    @Test
    public void groupsRefuseCyclesAndDeletionWithSubGroups() throws Exception {
        String parent = uum.uumCreateUserGroup("UserGroup", "<UserGroup><NAME>a</NAME><PARENT_ID>0</PARENT_ID></UserGroup>").getResultVal();
        String child = uum.uumCreateUserGroup("UserGroup", "<UserGroup><NAME>b</NAME><PARENT_ID>" + parent + "</PARENT_ID></UserGroup>")
                .getResultVal();
        try {
            // Tries to make group a the child of its own child b.
            uum.uumUpdateUserGroup("UserGroup", "<UserGroup><ID>" + parent + "</ID><PARENT_ID>" + child + "</PARENT_ID></UserGroup>", true);
            fail();
        } catch (Exception ex) {
            assertEquals("不能创建循环的组关系!", ex.getMessage());
        }
        // Deleting a parent that still has sub-groups must be refused. For that reason the child
        // is deleted first and the parent after.
        try {
            uum.uumDeleteUserGroup("UserGroup", parent);
            fail();
        } catch (Exception ex) {
            assertEquals("该用户组有下级分组存在，请先删除下级分组!", ex.getMessage());
        }
        uum.uumDeleteUserGroup("UserGroup", child);
        uum.uumDeleteUserGroup("UserGroup", parent);
        assertEquals(0, rows("SELECT * FROM UUM_USERGROUP WHERE ID IN (?, ?)", parent, child).size());
    }

    @Test
    public void rolesGrantFunctionsToValidationAndTrees() throws Exception {
        // Function 101 is a type-0 menu with no PARAM. Functions 102 and 103 are type-1 children
        // of 101 that carry the codes EDIT_X and DROP_X, which are later passed to
        // uumUserValidate.
        JDBC.update("INSERT INTO UUM_FUNCTION (ID, NAME, PARENT_ID, TYPE, PARAM, VIEW_POS) VALUES (101, 'menu', 0, 0, NULL, 1),"
                + " (102, 'edit', 101, 1, 'EDIT_X', 1), (103, 'drop', 101, 1, 'DROP_X', 2)");
        String granted = createUser("dave", "");
        String other = createUser("erin", "");
        RoleBusiness roles = bean(RoleBusiness.class);
        // The role first goes to erin, so dave, who is not in it, must be refused EDIT_X with
        // "99".
        roles.commonObjInsert("Role", "<Role><NAME>editors</NAME><TYPE>0</TYPE><ROLE_USER>" + userId(other)
                + "</ROLE_USER><ROLE_FUNCTION>101,102</ROLE_FUNCTION></Role>");
        long roleId = JDBC.queryForObject("SELECT ID FROM UUM_ROLE WHERE NAME = 'editors'", Long.class);
        try {
            roles.commonObjInsert("Role", "<Role><NAME>editors</NAME></Role>");
            fail();
        } catch (Exception ex) {
            assertEquals("角色名称重复!", ex.getMessage());
        }
        UserProfileInfo user = login(granted);
        assertEquals("99", auth.uumUserValidate(user.getUserToken(), "EDIT_X").getResultVal());

        // This update has nonNull true and only dave in ROLE_USER. The single remaining link row
        // shows that erin was replaced rather than dave added beside her.
        roles.commonObjUpdateByPk("Role", "<Role><ID>" + roleId + "</ID><ROLE_USER>" + userId(granted)
                + "</ROLE_USER><ROLE_FUNCTION>101,102</ROLE_FUNCTION></Role>", true);
        assertEquals(1, rows("SELECT * FROM UUM_USERTOROLE WHERE ROLE_ID = ?", roleId).size());
        UserProfileInfo again = login(granted);
        // EDIT_X is granted through function 102. UNGUARDED is carried by no function and is
        // expected not to cause refusal. DROP_X belongs to 103, which the role lacks, so it gives
        // "99".
        assertEquals("0", auth.uumUserValidate(again.getUserToken(), "EDIT_X,UNGUARDED").getResultVal());
        assertEquals("99", auth.uumUserValidate(again.getUserToken(), "DROP_X").getResultVal());

        String tree = uum.uumGetUserFunctionTree(userId(granted)).getResultVal();
        // The tree is expected to hold only the type-0 menu. The type-1 function edit appears
        // instead among the operations under parent 101, and drop, which was not granted, appears
        // in neither.
        assertTrue(tree, tree.contains("<NAME>menu</NAME>") && !tree.contains("edit"));
        String operations = uum.uumGetUserOperateFunction(userId(granted), 101).getResultVal();
        assertTrue(operations, operations.contains("<NAME>edit</NAME>") && !operations.contains("drop"));

        // Deleting the role must remove its grants in UUM_ROLEAUTHORITY as well as the role row.
        roles.commonObjDelete("Role", String.valueOf(roleId));
        assertEquals(0, rows("SELECT * FROM UUM_ROLEAUTHORITY WHERE ROLE_ID = ?", roleId).size());
        assertEquals(0, rows("SELECT * FROM UUM_ROLE WHERE ID = ?", roleId).size());
    }
}
