/*
 * Lets the user find an account by name or by number, lists the matching names, and returns the
 * chosen one as an id and name pair. Each key release in either field clears the other field and
 * reruns searchAccount. searchAccount asks the Connector singleton for a map of id to name and
 * refills the list. Sélectionner maps the selected name back to its id and closes the dialog.
 * getPlayer shows the dialog modally and returns that pair once it closes.
 */
package Main;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javafx.util.Pair;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

import mysql.Connector;

/**
 * Fenetre de recherche de compte
 *
 */
public class PlayerSearcher extends JDialog {

    private JTextField textField;
    private JTextField textField_1;
    /**
     * Starts empty so that the list and the reverse lookup work before any search.
     */
    private Map<Integer, String> accounts = new HashMap<>();
    /**
     * Created as a DefaultListModel; searchAccount casts it back to that type to clear and refill
     * it.
     */
    private ListModel<String> model = new DefaultListModel<>();
    private JList<String> list;
    private Pair<Integer, String> response;

    private void searchAccount() {

        // The name field wins when both fields hold text. When both are empty, accounts keeps the
        // previous results and the list is refilled with them.
        if (!textField.getText().isEmpty()) {

            accounts = Connector.GetInstance().getAccountsByName(textField.getText());
        }
        else if (!textField_1.getText().isEmpty()) {

        	try {
            // Text such as 12a makes Integer.valueOf throw. The message is shown, and the previous
            // results stay in place.
            accounts = Connector.GetInstance().getAccountsByNum(Integer.valueOf(textField_1.getText()));
        	}
        	catch (Exception e) {
        		
                JOptionPane.showMessageDialog(new Frame(), "not a number");
        	}
        }
        ((DefaultListModel<String>)model).clear();
        // Names appear in the map's iteration order, not sorted.
        for (Map.Entry<Integer, String> i : accounts.entrySet())
            ((DefaultListModel<String>) model).addElement(i.getValue());

        // Preselects the first result so that Sélectionner works without a click.
        list.setSelectedIndex(0);
    }

    /**
     * Creer la fenetre
     */
    public PlayerSearcher() {

        setTitle("Recherche de compte");
        setBounds(100, 100, 450, 300);
        getContentPane().setLayout(null);

        JLabel lblNomDuCompte = new JLabel("Nom du compte: ");
        lblNomDuCompte.setBounds(10, 11, 129, 14);
        getContentPane().add(lblNomDuCompte);

        textField = new JTextField();
        textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {

                // Clearing the other field means searchAccount uses only this field. Emptying this
                // field later then does not fall back to stale text in the number field.
                textField_1.setText("");
                searchAccount();
            }
        });
        textField.setBounds(149, 8, 86, 20);
        getContentPane().add(textField);
        textField.setColumns(10);

        JLabel lblOu = new JLabel("OU");
        lblOu.setBounds(10, 36, 46, 14);
        getContentPane().add(lblOu);

        JLabel lblNumroDuCompte = new JLabel("Num\u00e9ro du compte:");
        lblNumroDuCompte.setBounds(10, 61, 129, 14);
        getContentPane().add(lblNumroDuCompte);

        textField_1 = new JTextField();
        textField_1.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {

                // The name field is cleared because searchAccount checks it first and would
                // otherwise ignore the number.
                textField.setText("");
                searchAccount();
            }
        });
        textField_1.setBounds(149, 58, 86, 20);
        getContentPane().add(textField_1);
        textField_1.setColumns(10);

        JButton btnSlectionner = new JButton("S\u00e9lectionner");
        btnSlectionner.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // The id is recovered from the selected name by reverse lookup. Duplicate names
                // may give either id. With no selection, the lookup uses the text "null", which
                // matches no name unless an account has that name, so the dialog stays open and
                // no response is kept.
                response = new Pair<>(getKeyByValue(accounts, String.valueOf(list.getSelectedValue())), list.getSelectedValue());
                if (response.getKey() != null)
                    dispose();
                else
                    response = null;
            }
        });
        btnSlectionner.setBounds(306, 227, 118, 23);
        getContentPane().add(btnSlectionner);

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setBounds(10, 86, 414, 130);
        getContentPane().add(scrollPane);

        list = new JList<>(model);
        scrollPane.setViewportView(list);

    }

    /**
     * Retourne le joueur selectionne
     * @return le joueur selectionne
     */
    public Pair<Integer, String> getPlayer() {

        // Modal: show() blocks until dispose(). If the window is closed without a selection, this
        // returns null.
        this.setModal(true);
        this.show();
        return response;
    }

    /**
     * Returns the key of the first entry, in iteration order, whose value equals the argument
     * under Objects.equals, or null when none does.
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
