/*
 * Edits a table of rank, role and realm rows and writes them to the database through the Connector
 * singleton. The role and realm cells are edited through combo boxes. Three buttons add a default
 * row, remove the selected row, or save. Saving clears the stored ranks and re-adds every row in
 * table order. getKeyByValue is a standalone helper that maps a value back to its first key.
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

/**
 * Fenetre de definitions des droits d'acces pour differents serveurs.
 *
 */
public class AccessAccount extends JDialog {

    private JTable table;
    private DefaultTableModel model;
    /**
     * Backs the cell editor of the role column, so the item chosen in it becomes the cell value.
     */
    private JComboBox rolesComboBox;
    /**
     * Backs the cell editor of the realm column, so an edited realm cell holds a Realmlist, which
     * is what saving expects.
     */
    private JComboBox<Realmlist> realmsComboBox;
    private Vector<Integer> roles;
    private JLabel toDefine;

    /**
     * Ouvre le menu de definitions des droits d'acces.
     */
    public AccessAccount() {

        setBounds(100, 100, 450, 300);
        // With no layout manager, each component below is placed by its own setBounds call, in
        // pixels inside the 450 by 300 window.
        getContentPane().setLayout(null);

        JLabel lblRangsMjSurLes = new JLabel("Rangs MJ sur les diff\u00e9rents serveurs");
        lblRangsMjSurLes.setBounds(10, 11, 414, 14);
        getContentPane().add(lblRangsMjSurLes);
        rolesComboBox = new JComboBox();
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
        // Column indexes follow the addColumn order above: 1 is role and 2 is realm, while rank at
        // 0 keeps the table's default text editor.
        table.getColumnModel().getColumn(1).setCellEditor(roleEditor);
        table.getColumnModel().getColumn(2).setCellEditor(realmEditor);
        table.setRowHeight(20);

        toDefine = new JLabel("To Define");
        toDefine.setBounds(10, 36, 414, 14);
        getContentPane().add(toDefine);

        JButton btnNewButton = new JButton("Ajouter un rang");
        btnNewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                JOptionPane.showMessageDialog(new Frame(), "Attention! Cette fonction est \u00e0 utiliser avec pr\u00e9caution! Des modifications core sont n\u00e9cessaires!");
                // A new row starts at rank 100, role 0 and realm -1. Datas uses -1 to mean every
                // realm. Saving reads the realm cell as a Realmlist.
                model.addRow(new Object[]{100, 0, new Realmlist(-1, "Tout realm")});
            }
        });
        btnNewButton.setBounds(10, 227, 132, 23);
        getContentPane().add(btnNewButton);

        JButton btnNewButton_1 = new JButton("Supprimer un rang");
        btnNewButton_1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                JOptionPane.showMessageDialog(new Frame(), "Attention! Cette fonction est \u00e0 utiliser avec pr\u00e9caution! Des modifications core sont n\u00e9cessaires!");
                // getSelectedRow returns -1 when no row is selected, so the guard skips removal
                // instead of passing -1 to removeRow.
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
                // Stored ranks are cleared before the loop, so saving replaces all of them. A row
                // that fails does not stop the rows after it, and each failure shows its own
                // warning.
                Connector.GetInstance().clearRanks();
                for (int i = 0; i < model.getRowCount(); i++) {

                    System.out.println(((Realmlist) model.getValueAt(i, 2)).name);
                    // Each row is stored as its rank, its role and the id of the Realmlist in its
                    // realm cell. The rank cell holds an Integer, or text once edited.
                    if (!Connector.GetInstance().addRank(Integer.parseInt(String.valueOf(model.getValueAt(i, 0))), (int) model.getValueAt(i, 1), ((Realmlist) model.getValueAt(i, 2)).id)) {

                        JOptionPane.showMessageDialog(new Frame(), "Veuillez remettre les rangs en \u00e9tat avant de quitter svp");
                    }
                }
            }
        });
        btnSauver.setBounds(294, 227, 130, 23);
        getContentPane().add(btnSauver);

    }

    public void setRankAccount(int id, String name) {

        JOptionPane.showMessageDialog(new Frame(), "Cette partie n'est pas impl\u00e9ment\u00e9e, d\u00e9sol\u00e9");
    }

    /**
     * Scans the entries in the map's iteration order and returns the key of the first one whose
     * value equals the argument under Objects.equals, so a null value matches a null entry value.
     * Returns null when nothing matches. For {3=a, 5=b} and b it returns 5.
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
