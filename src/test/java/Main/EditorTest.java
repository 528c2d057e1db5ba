/*
 * Drives the editor through its real windows, one test per thing a user does, and checks each
 * result on screen and in the auth tables read back through rows. Each test starts from the
 * reloaded database and reaches the main window through start or connect. It then clicks, types
 * and answers option panes with the robot before it asserts on list, combo box and table contents.
 * Account tests go through chooseAccount, which leaves the dialog in the shared privileges field;
 * later button and list lookups index that dialog's components by their screen position.
 */
package Main;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.swing.core.matcher.JButtonMatcher.withText;
import static org.assertj.swing.data.TableCell.row;

import java.awt.Window;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.assertj.swing.fixture.JTableFixture;
import org.assertj.swing.security.ExitException;
import org.assertj.swing.security.NoExitSecurityManagerInstaller;
import org.junit.jupiter.api.Test;

import mysql.Connector;

/** One test per use of the editor, each driving the real windows from the program's start. */
class EditorTest extends WindowTest {

    /**
     * Names the main list must show while the first combo entry, the unassigned permissions, is
     * selected; the list must show them again after switching back to it.
     */
    static final String[] UNASSIGNED = {"Join Arenas", "Join Dungeon Finder", "Command: gm", "Role: Gm Commands", "Role: Sec Level 1"};
    /**
     * The warning expected each time a rank is added or removed in the GM levels dialog.
     */
    static final String CAREFUL = "Attention! Cette fonction est \u00e0 utiliser avec pr\u00e9caution! Des modifications core sont n\u00e9cessaires!";

    @Test
    void connectListsTheRolesAndTheUnassignedPermissions() {
        FrameFixture connection = start();
        // A wrong password must produce an option pane carrying the driver's access-denied text,
        // and after OK the connection window stays up so the user can try again.
        login(connection, "wrong", "localhost");
        JOptionPaneFixture denied = pane();
        assertThat(denied.target().getMessage().toString()).startsWith("Access denied for user 'rbac'");
        denied.okButton().click();
        connection.requireVisible();
        // Pressing the button again reopens the address prompt; Cancel must leave the connection
        // window visible too, neither closing it nor connecting.
        connection.button().click();
        pane().cancelButton().click();
        connection.requireVisible();

        // After both failures the same window still logs in, and an address with a database path
        // is accepted as well.
        FrameFixture main = connect(connection, "localhost/auth");
        assertThat(main.comboBox().contents()).startsWith("non assign\u00e9es (ou console)")
                .containsExactlyInAnyOrder("non assign\u00e9es (ou console)", "Role: Gm Commands", "Role: Sec Level 1", "Role: Sec Level 0");
        assertThat(main.list().contents()).containsExactlyInAnyOrder(UNASSIGNED);
        // Datas.realms is filled at connect time with both realms, in id order.
        assertThat(Datas.realms).extracting(Realmlist::toString).containsExactly("Aube", "Crepuscule");
    }

    @Test
    void closingTheConnectionWindowAfterAFailedTryLeavesNoWindowToKeepTheProgramRunning() {
        FrameFixture connection = start();
        login(connection, "wrong", "localhost");
        pane().okButton().click();
        // After a failed try, closing the window must dispose it: a window that is still
        // displayable would keep the AWT event thread, and so the program, alive.
        connection.close();
        // Lets the close and dispose events run before the windows are checked.
        robot.waitForIdle();
        assertThat(Window.getWindows()).noneMatch(Window::isDisplayable);
    }

    @Test
    void choosingARoleListsItsPermissions() {
        FrameFixture main = connect();
        main.comboBox().selectItem("Role: Sec Level 1");
        // A linked role, such as Sec Level 0 under Sec Level 1, is listed as an entry like any
        // permission.
        assertThat(main.list().contents()).containsExactlyInAnyOrder("Join Normal Battleground", "Join Random Battleground", "Role: Sec Level 0");
        main.comboBox().selectItem(0);
        assertThat(main.list().contents()).containsExactlyInAnyOrder(UNASSIGNED);
    }

    @Test
    void searchKeepsTheNamesHoldingTheTextWithoutAQuery() throws SQLException {
        FrameFixture main = connect();
        // Not seen by the search, which filters the permissions already read.
        update("INSERT INTO rbac_linked_permissions VALUES (193, 5)");
        // The inserted row links Join Arenas (permission 5) to Gm Commands (193), so a fresh query
        // would drop it from the unassigned list; both Join names still showing proves that the
        // filter works on the list already in memory.
        type(main.textBox(), "Join");
        assertThat(main.list().contents()).containsExactlyInAnyOrder("Join Arenas", "Join Dungeon Finder");
    }

    @Test
    void addRoleStoresTheBuiltNameUnderId199() throws SQLException {
        FrameFixture main = connect();
        main.button(withText("Ajouter")).click();
        DialogFixture add = dialog(AddRole.class);
        assertThat(add.target().getTitle()).isEqualTo("Ajout de role");
        // Typing 5 in the editable field builds the full name in the read-only one.
        type(add.textBox(where(JTextField.class, JTextField::isEditable)), "5");
        add.textBox(where(JTextField.class, f -> !f.isEditable())).requireText("Role: Sec Level 5");
        add.button(withText("Ajouter")).click();
        // No id above 195 exists in the reloaded data, so 199 is free and taken; the combo box
        // gains the name without a reconnect.
        assertThat(rows("SELECT id, name FROM rbac_permissions WHERE id > 195")).containsExactly("199,Role: Sec Level 5");
        assertThat(main.comboBox().contents()).contains("Role: Sec Level 5");
    }

    @Test
    void deleteRoleRemovesTheChosenRoleAndItsLinks() throws SQLException {
        // The underscore keeps this name apart from "Role: Gm Commands" (193), so deleting it must
        // leave 193 in place.
        update("INSERT INTO rbac_permissions VALUES (196, 'Role: Gm_Commands')");
        FrameFixture main = connect();
        // With the unassigned entry selected, Supprimer only shows a message and deletes nothing.
        main.button(withText("Supprimer")).click();
        message("oups, rat\u00e9, rien a supprimer");
        main.comboBox().selectItem("Role: Gm_Commands");
        main.button(withText("Supprimer")).click();
        assertThat(rows("SELECT id FROM rbac_permissions WHERE id IN (193, 196)")).containsExactly("193");
        main.comboBox().selectItem("Role: Gm Commands");
        main.button(withText("Supprimer")).click();
        assertThat(rows("SELECT id FROM rbac_permissions WHERE id = 193")).isEmpty();
        assertThat(main.comboBox().contents()).doesNotContain("Role: Gm Commands");
        // "Command: account" was not among UNASSIGNED before, so it shows up only once role 193 is
        // gone.
        assertThat(main.list().contents()).contains("Command: account");
    }

    @Test
    void moveToLinksAnUnlinkedPermissionToTheRole() throws SQLException {
        FrameFixture main = connect();
        menu(main, "Join Arenas", "Move to", "Role: Sec Level 0");
        // Join Arenas has no link before the move, so the move must create one row from role 195,
        // the id of Sec Level 0, to permission 5.
        assertThat(rows("SELECT id FROM rbac_linked_permissions WHERE linkedId = 5")).containsExactly("195");
        assertThat(main.list().contents()).doesNotContain("Join Arenas");
    }

    @Test
    void supprimerInTheMenuTakesThePermissionOffTheRole() throws SQLException {
        FrameFixture main = connect();
        // With "non assign\u00e9es" shown there is no link to take off.
        menu(main, "Join Arenas", "Supprimer");
        main.comboBox().selectItem("Role: Sec Level 0");
        // Instant logout is permission 1, and its link row must go.
        menu(main, "Instant logout", "Supprimer");
        assertThat(rows("SELECT id FROM rbac_linked_permissions WHERE linkedId = 1")).isEmpty();
        assertThat(main.list().contents()).containsExactly("Skip Queue");
    }

    @Test
    void accountSearchFindsByNameOrNumber() {
        DialogFixture search = searchAccount(connect());
        // Closing the search without choosing an account must leave the upper Ajouter and Acces
        // disabled; index 0 is the higher button on screen.
        search.button().click();
        search.close();
        button(privileges, "Ajouter", 0).requireDisabled();
        privileges.button(withText("Acces")).requireDisabled();
        privileges.button(withText("Chercher")).click();
        search = dialog(PlayerSearcher.class);
        // Field 0 filters on part of the name, field 1 on the account number: "JOU" matches two
        // accounts, 1 is ADMIN, and a non-digit only shows a message, while ADMIN is still what
        // the button picks afterwards.
        type(field(search, 0), "JOU");
        assertThat(search.list().contents()).containsExactlyInAnyOrder("JOUEUR", "JOUEUSE");
        type(field(search, 1), "1");
        assertThat(search.list().contents()).containsExactly("ADMIN");
        type(field(search, 1), "x");
        message("not a number");
        search.button().click();
        privileges.textBox().requireText("ADMIN");
    }

    @Test
    void chosenAccountShowsItsGrantsAndRestrictions() {
        chooseAccount(connect(), "JOUEUR");
        privileges.textBox().requireText("JOUEUR");
        // The upper list holds grants and the lower one restrictions, each shown as realm name and
        // permission, with realm -1 shown as "Tout realm".
        assertThat(list(privileges, 0).contents()).containsExactly("Tout realm: Instant logout");
        assertThat(list(privileges, 1).contents()).containsExactly("Aube: Join Normal Battleground");
    }

    @Test
    void ajouterGrantsTheSelectedPermissionOnTheChosenRealm() throws SQLException {
        chooseAccount(connect(), "ADMIN");
        button(privileges, "Ajouter", 0).click();
        DialogFixture add = dialog(addpermaccount.class);
        // With no permission selected, Ajouter must keep the dialog open and write nothing.
        add.button(withText("Ajouter")).click();
        add.requireVisible();
        add.list().selectItem("Join Arenas");
        add.comboBox().selectItem("Crepuscule");
        add.button(withText("Ajouter")).click();
        // ADMIN's existing grant of 8 on every realm (-1) stays, and Join Arenas (5) is added on
        // Crepuscule (realm 2).
        assertThat(rows("SELECT permissionId, granted, realmId FROM rbac_account_permissions WHERE accountId = 1"))
                .containsExactlyInAnyOrder("8,1,-1", "5,1,2");
        assertThat(list(privileges, 0).contents()).containsExactlyInAnyOrder("Tout realm: Command: gm", "Crepuscule: Join Arenas");
    }

    @Test
    void supprimerRemovesTheSelectedRuleOfTheAccount() throws SQLException {
        chooseAccount(connect(), "JOUEUR");
        // Reopening and closing the search must keep the chosen account; the lower Supprimer, with
        // nothing selected in its list, then removes nothing.
        privileges.button(withText("Chercher")).click();
        dialog(PlayerSearcher.class).close();
        button(privileges, "Supprimer", 1).click();
        list(privileges, 0).selectItem("Tout realm: Instant logout");
        button(privileges, "Supprimer", 0).click();
        assertThat(rows("SELECT permissionId FROM rbac_account_permissions WHERE accountId = 2")).containsExactly("3");
        assertThat(list(privileges, 0).contents()).isEmpty();
        assertThat(list(privileges, 1).contents()).containsExactly("Aube: Join Normal Battleground");
    }

    @Test
    void accesSaysItIsNotImplemented() {
        chooseAccount(connect(), "ADMIN");
        privileges.button(withText("Acces")).click();
        message("Cette partie n'est pas impl\u00e9ment\u00e9e, d\u00e9sol\u00e9");
    }

    @Test
    void gmLevelsAreEditedAndSaved() throws SQLException {
        // Realm 9 has no row, so the table must show "Not found (9)"; role 194 shows as Sec Level
        // 1.
        update("INSERT INTO rbac_default_permissions VALUES (2, 194, 9)");
        FrameFixture main = connect();
        main.button(withText("Niveaux MJ")).click();
        DialogFixture levels = dialog(MJLevel.class);
        JTableFixture table = levels.table();
        assertThat(Arrays.stream(table.contents()).map(r -> String.join(",", r)))
                .containsExactlyInAnyOrder("0,Role: Sec Level 0,Tout realm", "1,Role: Sec Level 1,Tout realm", "3,Role: Gm Commands,Aube", "2,Role: Sec Level 1,Not found (9)");
        // With no row selected, removal shows the warning and keeps all 4 rows.
        levels.button(withText("Supprimer un rang")).click();
        message(CAREFUL);
        table.requireRowCount(4);

        levels.button(withText("Ajouter un rang")).click();
        message(CAREFUL);
        // A new row starts at rank 100 with the first role from getRoles, on every realm.
        String firstRole = RBAC_editor.rbac.get(RBAC_editor.getRoles().get(0));
        assertThat(table.contents()[4]).containsExactly("100", firstRole, "Tout realm");
        // Row 4 becomes 194 on realm 2, the rank of row 1 becomes a non-number, and row 0 is
        // removed.
        table.enterValue(row(4).column(1), "Role: Sec Level 1");
        table.enterValue(row(4).column(2), "Crepuscule");
        table.enterValue(row(1).column(0), "x");
        table.selectRows(0);
        levels.button(withText("Supprimer un rang")).click();
        message(CAREFUL);
        levels.button(withText("Sauver")).click();
        message("Attention! N'oubliez pas de mettre le core \u00e0 jour (common.h)");
        message("Veuillez remettre les rangs en \u00e9tat avant de quitter svp");
        // Ranks 0 and 1 are absent, one removed and one made "x", while the rank on realm 9 is
        // kept.
        assertThat(rows("SELECT secId, permissionId, realmId FROM rbac_default_permissions"))
                .containsExactlyInAnyOrder("2,194,9", "3,193,1", "100,194,2");
    }

    @Test
    void closingTheMainWindowDisconnectsAndEndsTheProgram() {
        FrameFixture main = connect();
        List<Integer> exits = new ArrayList<>();
        // Records the exit status instead of ending the JVM, and throws ExitException on the event
        // thread, where thrown catches it; clearing thrown lets closeAll pass.
        NoExitSecurityManagerInstaller noExit = NoExitSecurityManagerInstaller.installNoExitSecurityManager(exits::add);
        try {
            main.close();
            robot.waitForIdle();
        } finally {
            noExit.uninstall();
        }
        assertThat(exits).containsExactly(0);
        assertThat(thrown).singleElement().isInstanceOf(ExitException.class);
        thrown.clear();
        assertThat(Connector.GetInstance().isConnected()).isFalse();
    }
}
