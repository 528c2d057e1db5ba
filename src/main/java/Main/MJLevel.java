/*
 * Edits which role each rank gets on each realm and saves the table to the database through the
 * Connector singleton. The constructor builds an empty table whose role and realm cells are edited
 * through combo boxes. setGMLevel must then run once to fill the combos, load the stored ranks as
 * rows, and show the dialog modally. Role cells hold display names, and saving turns each name
 * back into its id with getKeyByValue over RBAC_editor.rbac. Realm cells hold Realmlist objects so
 * that saving can read their id.
 */
package Main;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import mysql.Connector;
import mysql.DefaultPerm;

/**
 * Interface de definition des droits d'acces par role.
 *
 */
public class MJLevel extends JDialog {

    private JTable table;
    private DefaultTableModel model;
    /**
     * Filled by setGMLevel with the name of each role, so role cells hold Strings.
     */
    private JComboBox<String> rolesComboBox;
    private JComboBox<Realmlist> realmsComboBox;
    /**
     * Role ids from RBAC_editor.getRoles, in the same order their names were added to
     * rolesComboBox.
     */
    private Vector<Integer> roles;

    /**
     * Ouvre l'interface de definition des droits.
     */
    public MJLevel() {

        setBounds(100, 100, 450, 300);
        getContentPane().setLayout(null);

        JLabel lblLienEntreLe = new JLabel("Lien entre le niveau MJ et les permissions. ");
        lblLienEntreLe.setBounds(10, 11, 414, 14);
        getContentPane().add(lblLienEntreLe);
        rolesComboBox = new JComboBox<String>();
        realmsComboBox = new JComboBox<Realmlist>();
        final TableCellEditor roleEditor = new DefaultCellEditor(rolesComboBox);
        final TableCellEditor realmEditor = new DefaultCellEditor(realmsComboBox);

        model = new DefaultTableModel();
        model.addColumn("rang");
        model.addColumn("role");
        model.addColumn("realm");

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setBounds(10, 61, 414, 155);
        getContentPane().add(scrollPane);

        table = new JTable(model);
        scrollPane.setViewportView(table);
        table.getColumnModel().getColumn(1).setCellEditor(roleEditor);
        table.getColumnModel().getColumn(2).setCellEditor(realmEditor);
        table.setRowHeight(20);

        JLabel lblAttentionDfinirUn = new JLabel("Attention, D\u00e9finir un role en sec pour un rang donn\u00e9");
        lblAttentionDfinirUn.setBounds(10, 36, 414, 14);
        getContentPane().add(lblAttentionDfinirUn);

        JButton btnNewButton = new JButton("Ajouter un rang");
        btnNewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                JOptionPane.showMessageDialog(new Frame(), "Attention! Cette fonction est \u00e0 utiliser avec pr\u00e9caution! Des modifications core sont n\u00e9cessaires!");
                // The rank is stored as a String because saving casts that cell to String before
                // parsing it. The role and realm default to the combos' first items; after
                // setGMLevel the first realm is Tout realm, with id -1.
                model.addRow(new Object[]{String.valueOf(100), rolesComboBox.getItemAt(0), realmsComboBox.getItemAt(0)});
            }
        });
        btnNewButton.setBounds(10, 227, 132, 23);
        getContentPane().add(btnNewButton);

        JButton btnNewButton_1 = new JButton("Supprimer un rang");
        btnNewButton_1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                JOptionPane.showMessageDialog(new Frame(), "Attention! Cette fonction est \u00e0 utiliser avec pr\u00e9caution! Des modifications core sont n\u00e9cessaires!");
                // getSelectedRow returns -1 when no row is selected, so nothing is removed.
                if (table.getSelectedRow() >= 0)
                    model.removeRow(table.getSelectedRow());
            }
        });
        btnNewButton_1.setBounds(152, 227, 132, 23);
        getContentPane().add(btnNewButton_1);

        JButton btnSauver = new JButton("Sauver");
        btnSauver.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                JOptionPane.showMessageDialog(new Frame(), "Attention! N'oubliez pas de mettre le core \u00e0 jour (common.h)");
                // Saving clears every stored rank, then writes each row back. A failed row, or one
                // whose rank is not a number, only shows a warning, and the remaining rows are
                // still written.
                Connector.GetInstance().clearRanks();
                for (int i = 0; i < model.getRowCount(); i++) {

                    try {
                        // The role name is mapped to the first id in RBAC_editor.rbac whose value
                        // equals it, so duplicate names resolve to whichever id comes first in the
                        // map's order.
                        if (!Connector.GetInstance().addRank(Integer.parseInt((String)model.getValueAt(i, 0)), getKeyByValue(RBAC_editor.rbac, ((String) model.getValueAt(i, 1))), ((Realmlist) model.getValueAt(i, 2)).id)) {

                            JOptionPane.showMessageDialog(new Frame(), "Veuillez remettre les rangs en \u00e9tat avant de quitter svp");
                        }
                    } catch (NumberFormatException ex) {

                        JOptionPane.showMessageDialog(new Frame(), "Veuillez remettre les rangs en \u00e9tat avant de quitter svp");
                    }
                }
            }
        });
        btnSauver.setBounds(294, 227, 130, 23);
        getContentPane().add(btnSauver);
    }

    /**
     * Ouvre l'interface
     */
    public void setGMLevel() {

        this.setModal(true);
        roles = RBAC_editor.getRoles();
        // Row i is built from ranks.get(i), and the loop below relies on that index match to
        // recover the realm id. The match holds while the table starts empty.
        Vector<DefaultPerm> ranks = Connector.GetInstance().getRanks();
        for (int i : roles)
            rolesComboBox.addItem(Connector.GetInstance().getPerm(i));
        // The every-realm entry goes first, so new rows default to it.
        realmsComboBox.addItem(new Realmlist(-1, "Tout realm"));
        for (Realmlist r : Datas.realms)
            realmsComboBox.addItem(r);
        for (DefaultPerm i : ranks) {

            // The realm cell first gets the realm name, which the loop below replaces with a
            // Realmlist. The rank becomes a String to match the cast used when saving.
            model.addRow(new Object[]{String.valueOf(i.secId), i.perm, Datas.getRealmName(i.realmId)});
        }
        for (int i = 0; i < model.getRowCount(); i++) {

            // Saving casts this cell to Realmlist. A realm id missing from Datas.realms shows as
            // "Not found (id)"; getRealm returns null for that name, so the row keeps its own id.
            model.setValueAt(Objects.requireNonNullElse(Datas.getRealm((String)model.getValueAt(i, 2)),
                    new Realmlist(ranks.get(i).realmId, (String)model.getValueAt(i, 2))), i, 2);
        }
        this.show();
    }

    /**
     * Returns the key of the first entry, in map iteration order, whose value equals the argument
     * under Objects.equals, or null when none does. For {7=GM, 9=Admin} and Admin it returns 9.
     */
    public static <T, E> T getKeyByValue(Map<T, E> map, E value) {

        for (Map.Entry<T, E> entry : map.entrySet()) {
            if (Objects.equals(value, entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }
}
