/*
 * Modal picker that adds one permission rule to an account. The constructor fills the list with
 * every name from the RBAC map. It fills the realm combo with an "all realms" entry (id -1)
 * followed by Datas.realms. addPermForAccount must be called next: it stores the account and
 * granted flag, sets the labels and blocks while the dialog is shown. On "Ajouter", the selected
 * name is mapped back to its id and saved with the flag and realm id through Connector, and the
 * dialog closes. With no selection, nothing is saved and the dialog stays open.
 */
package Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Objects;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import mysql.AccountPerm;
import mysql.Connector;

public class addpermaccount extends JDialog {
	private Map<Integer, String> perms;
	private JLabel title;
	private JButton btnNewButton;
	private DefaultListModel<String> model = new DefaultListModel<String>();
	private JList list;
	private int account, granted;
	private JComboBox<Realmlist> comboBox;
	
	/**
	 * Create the dialog.
	 */
	public addpermaccount() {
		setTitle("Permissions");
		setBounds(100, 100, 450, 416);
		getContentPane().setLayout(null);
		
		title = new JLabel("title");
		title.setBounds(10, 11, 245, 14);
		getContentPane().add(title);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 36, 414, 296);
		getContentPane().add(scrollPane);
		
		list = new JList<String>(model);
		scrollPane.setViewportView(list);
		
		btnNewButton = new JButton("Ajouter");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!list.isSelectionEmpty()) {
					// The name goes back to its id through the first map entry with that name; the
					// realm id is -1 when "Tout les realms" is chosen.
					Connector.GetInstance().addPermFor(account, new AccountPerm(getKeyByValue(perms, (String) list.getSelectedValue()),granted, ((Realmlist) comboBox.getSelectedItem()).id));
					dispose();
				}
			}
		});
		btnNewButton.setBounds(335, 343, 89, 23);
		getContentPane().add(btnNewButton);
		
		JLabel lblServeur = new JLabel("Serveur: ");
		lblServeur.setBounds(10, 347, 56, 14);
		getContentPane().add(lblServeur);
		
		comboBox = new JComboBox<Realmlist>();
		comboBox.setBounds(76, 344, 179, 20);
		getContentPane().add(comboBox);
		
		perms = Connector.GetInstance().getRBAC();
		model.clear();		
		for(Map.Entry<Integer, String> i: perms.entrySet()) {
			model.addElement(i.getValue());
		}	
		
		comboBox.removeAllItems();
		// Id -1 marks the entry that stands for every realm; the loaded realms follow it in Datas
		// order.
		comboBox.addItem(new Realmlist(-1, "Tout les realms"));
		for (Realmlist r: Datas.realms) {
			comboBox.addItem(r);
		}
	}
	
	public void addPermForAccount(int account, int granted) {
		this.account = account;
		this.granted = granted;
		// Any value other than 1 gets the restriction labels, yet the button still adds a record,
		// carrying the flag 0.
		if (granted==1) {
			title.setText("Règle à ajouter au compte:");
		}
		else {
			title.setText("Règle à interdire au compte:");
			btnNewButton.setText("Supprimer");
		}
		// Modal before show, so this call blocks until dispose() and the caller's refresh sees the
		// new row.
		setModal(true);
		show();
		
		
	}
	
	/**
	 * Returns the key of the first entry equal to the value, or null when there is none.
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
