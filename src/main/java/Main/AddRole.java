/*
 * Builds a role name from a chosen kind and typed text, shows it live in a read-only field, and
 * adds the role with a free id through the Connector singleton. buildRank reruns on every combo
 * change and on every key release in the name field, so the rank field stays in step with the
 * preview. The Ajouter button sends rank with the id from getMaxRole, then closes the dialog.
 */
package Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import mysql.Connector;

/**
 * Fenetre permettant l'ajout de roles
 *
 */
public class AddRole extends JDialog {

    private JTextField txtFinalName;
    private JTextField txtRankName;
    /**
     * Holds the last name built by buildRank. It is null until the combo or the name field first
     * fires.
     */
    private String rank;
    private JComboBox comboBox;

    private void buildRank() {

        // Index 0 is the accreditation-level entry. With text Admin it gives Role: Sec Level
        // Admin, while the command-set entry gives Role: Admin Commands.
        if (comboBox.getSelectedIndex() == 0) {

            rank = "Role: Sec Level ";
            rank += txtRankName.getText();
            txtFinalName.setText(rank);
        }
        else {

            rank = "Role: ";
            rank += txtRankName.getText();
            rank += " Commands";
            txtFinalName.setText(rank);
        }
    }

    /**
     * Finds the highest id at or below 199 that is not a key of RBAC_editor.rbac. Each hit
     * decrements id and forces a new pass over the whole set, because the keys come in no
     * particular order. With keys 199, 198 and 150 it returns 197.
     */
    private int getMaxRole() {

        Set<Integer> set = RBAC_editor.rbac.keySet();
        int    id = 199;
        boolean find = true;
        while (find) {
            find = false;
            for (int i : set) {

                if (i == id) {

                    find = true;
                    --id;
                }
            }
        }
        return id;
    }

    /**
     * Permet de creer l'interface de gestion des roles.
     */
    public AddRole() {
    	
        setTitle("Ajout de role");
        setBounds(100, 100, 369, 193);
        getContentPane().setLayout(null);
        
        comboBox = new JComboBox();
        comboBox.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		
        		buildRank();
        	}
        });
        comboBox.setModel(new DefaultComboBoxModel(new String[] {"Niveau d'accr\u00e9ditation", "Ensemble de commandes"}));
        comboBox.setBounds(10, 11, 234, 20);
        getContentPane().add(comboBox);
        
        txtFinalName = new JTextField();
        txtFinalName.setEditable(false);
        txtFinalName.setBounds(10, 123, 234, 20);
        getContentPane().add(txtFinalName);
        txtFinalName.setColumns(10);
        
        JLabel lblNomFinal = new JLabel("Nom final:");
        lblNomFinal.setBounds(10, 98, 86, 14);
        getContentPane().add(lblNomFinal);
        
        JButton btnNewButton = new JButton("Ajouter");
        btnNewButton.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {

                Connector.GetInstance().addRole(getMaxRole(), rank);
                dispose();
        	}
        });
        btnNewButton.setBounds(254, 122, 89, 23);
        getContentPane().add(btnNewButton);
        
        JLabel lblNomDuRang = new JLabel("Nom du rang:");
        lblNomDuRang.setBounds(10, 42, 234, 14);
        getContentPane().add(lblNomDuRang);
        
        txtRankName = new JTextField();
        txtRankName.addKeyListener(new KeyAdapter() {
        	@Override
        	public void keyReleased(KeyEvent e) {
        		
        		buildRank();
        	}
        });
        txtRankName.setBounds(10, 67, 234, 20);
        getContentPane().add(txtRankName);
        txtRankName.setColumns(10);

    }

    public void setRanks() {

        setModal(true);
        // The dialog is modal, so show blocks the caller until Ajouter disposes the dialog or the
        // window is closed.
        this.show();
    }
}
