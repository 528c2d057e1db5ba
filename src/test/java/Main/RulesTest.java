/*
 * Checks the rules the editor's actions rest on, with the same WindowTest helpers: the id a new
 * role takes, realm lookups in both directions, moving an existing link, and storing a
 * restriction.
 */
package Main;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.swing.core.matcher.JButtonMatcher.withText;

import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextField;

import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.FrameFixture;
import org.junit.jupiter.api.Test;

/** The rules that the editor rests on: role names and ids, realm lookups, moves and restrictions. */
class RulesTest extends WindowTest {

    @Test
    void addRoleBuildsCommandNamesAndTakesTheFirstFreeIdBelow199() throws SQLException {
        // Counting down from 199, with 199 and 198 taken, 197 is the first free id, so 196 being
        // taken too is never reached.
        update("INSERT INTO rbac_permissions VALUES (199, 'a'), (198, 'b'), (196, 'c')");
        FrameFixture main = connect();
        main.button(withText("Ajouter")).click();
        DialogFixture add = dialog(AddRole.class);
        add.comboBox().selectItem("Ensemble de commandes");
        // The command-set kind wraps the typed text as "Role: Gm Commands".
        type(add.textBox(where(JTextField.class, JTextField::isEditable)), "Gm");
        add.textBox(where(JTextField.class, f -> !f.isEditable())).requireText("Role: Gm Commands");
        add.button(withText("Ajouter")).click();
        assertThat(rows("SELECT name FROM rbac_permissions WHERE id = 197")).containsExactly("Role: Gm Commands");
    }

    @Test
    void realmLookupsMapToutRealmToMinusOneAndUnknownIdsToNotFound() {
        // Sets the realms directly, without connecting, so each lookup runs on exactly these two.
        Datas.realms = new Vector<>(List.of(new Realmlist(1, "Aube"), new Realmlist(2, "Crepuscule")));
        assertThat(Datas.getRealmName(-1)).isEqualTo("Tout realm");
        assertThat(Datas.getRealmName(2)).isEqualTo("Crepuscule");
        assertThat(Datas.getRealmName(7)).isEqualTo("Not found (7)");
        assertThat(Datas.getRealmId("Tout realm")).isEqualTo(-1);
        assertThat(Datas.getRealmId("Aube")).isEqualTo(1);
        assertThat(Datas.getRealm("Tout realm").id).isEqualTo(-1);
        assertThat(Datas.getRealm("Crepuscule").id).isEqualTo(2);
        // "Not found (7)" is only a display text: getRealm gives null for it, while "Tout realm"
        // still resolves to a realm with id -1.
        assertThat(Datas.getRealm("Not found (7)")).isNull();
    }

    @Test
    void moveToMovesAnExistingLinkToTheOtherRole() throws SQLException {
        FrameFixture main = connect();
        main.comboBox().selectItem("Role: Sec Level 0");
        // Skip Queue (permission 2) is already linked to Sec Level 0, so the move must turn that
        // link into one for 193 rather than add a second.
        menu(main, "Skip Queue", "Move to", "Role: Gm Commands");
        assertThat(rows("SELECT id FROM rbac_linked_permissions WHERE linkedId = 2")).containsExactly("193");
        assertThat(main.list().contents()).containsExactly("Instant logout");
    }

    @Test
    void lowerAjouterStoresARestrictionForEveryRealm() throws SQLException {
        chooseAccount(connect(), "ADMIN");
        button(privileges, "Ajouter", 1).click();
        DialogFixture add = dialog(addpermaccount.class);
        add.list().selectItem("Skip Queue");
        // Pressing Supprimer in the dialog stores a restriction (granted 0) on the realm left as
        // shown, which gives -1, and the lower list shows it.
        add.button(withText("Supprimer")).click();
        assertThat(rows("SELECT granted, realmId FROM rbac_account_permissions WHERE accountId = 1 AND permissionId = 2"))
                .containsExactly("0,-1");
        assertThat(list(privileges, 1).contents()).containsExactly("Tout realm: Skip Queue");
    }
}
