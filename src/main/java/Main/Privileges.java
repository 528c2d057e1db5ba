/*
 * Lets a user view and edit one account's individual permission overrides. The "Chercher" button
 * opens a PlayerSearcher; the returned id/name pair becomes the current account, and the edit
 * buttons are enabled. refreshName and refreshPerms then show the name and reload the account's
 * permissions from Connector. refreshPerms splits them into two lists by their granted flag: extra
 * authorisations go on top, restrictions below. Each "Ajouter" button opens addpermaccount with
 * granted 1 or 0, and each "Supprimer" button deletes the selected entry. The lists are reloaded
 * after every add or delete, so they always reflect the latest query.
 */
package Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javafx.util.Pair;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import mysql.AccountPerm;
import mysql.Connector;

public class Privileges extends JDialog {
	private JTextField textField;
	/**
	 * Id in the key and display name in the value; it stays null until a search returns a player,
	 * which is why every button that reads it starts disabled.
	 */
	private Pair<Integer, String> account;
	private Vector<AccountPerm> perms;
	/**
	 * Backs the upper list and receives only entries whose granted flag is exactly 1.
	 */
	private DefaultListModel<AccountPerm> model = new DefaultListModel<AccountPerm>();
	/**
	 * Backs the lower list and receives every other entry, so granted 0 (and any value other than
	 * 1) lands here.
	 */
	private DefaultListModel<AccountPerm> model_1 = new DefaultListModel<AccountPerm>();
	private JList list;
	private JList list_1;
	private JButton btnNewButton_1;
	private JButton btnSupprimer;
	private JButton btnSupprimer_1;
	private JButton btnAjouter;
	private JButton btnAcces;

	private void refreshName() {
		// A non-positive id leaves the field with its previous text.
		if (account.getKey() > 0) {
			textField.setText(account.getValue());
		}

	}

	private void refreshPerms() {
		// A non-positive id skips the query, so both lists keep whatever they showed before.
		if (account.getKey() > 0) {
			perms = Connector.GetInstance().getPermsForAccount(account.getKey());
			// Both models are emptied before refilling, so an entry deleted in the database
			// disappears instead of being listed twice.
			model.clear();
			model_1.clear();
			for (AccountPerm i : perms) {
				if (i.granted == 1) {
					System.out.println("add: " + i.toString());
					model.addElement(i);
				} else {
					System.out.println("add: " + i.toString());
					model_1.addElement(i);
				}

			}
		}

	}

	/**
	 * Create the dialog.
	 */
	public Privileges() {
		setTitle("Edition de privileges particuliers");
		setBounds(100, 100, 635, 521);
		// With a null layout, every component below is placed by its absolute setBounds rectangle.
		getContentPane().setLayout(null);
		
		JLabel lblPrivilgesDuCompte = new JLabel("Privilèges du compte: ");
		lblPrivilgesDuCompte.setBounds(10, 11, 136, 14);
		getContentPane().add(lblPrivilgesDuCompte);
		
		textField = new JTextField();
		textField.setEditable(false);
		textField.setBounds(156, 8, 136, 20);
		getContentPane().add(textField);
		textField.setColumns(10);
		
		JButton btnChercher = new JButton("Chercher");
		btnChercher.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PlayerSearcher ps =  new PlayerSearcher();	
				// The search result replaces the current account; the edit buttons are enabled
				// only once a search has returned an account. A search closed without a choice
				// keeps the current account.
				Pair<Integer, String> player = ps.getPlayer();
				if (player!=null) {
					account = player;
					btnNewButton_1.setEnabled(true);
					btnSupprimer.setEnabled(true);
					btnSupprimer_1.setEnabled(true);
					btnAjouter.setEnabled(true);
					btnAcces.setEnabled(true);
					refreshName();
					refreshPerms();
				}
			}
		});
		btnChercher.setBounds(302, 7, 122, 23);
		getContentPane().add(btnChercher);
		
		JLabel lblPrivilges = new JLabel("Autorisations supplémentaires:");
		lblPrivilges.setBounds(10, 36, 263, 14);
		getContentPane().add(lblPrivilges);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 61, 599, 155);
		getContentPane().add(scrollPane);
		
		list = new JList<AccountPerm>(model);
		scrollPane.setViewportView(list);
		
		btnNewButton_1 = new JButton("Ajouter");
		btnNewButton_1.setEnabled(false);
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addpermaccount apa = new addpermaccount();
				// Passing 1 asks for a grant; addPermForAccount shows its dialog modally, so
				// refreshPerms runs only after that dialog closes.
				apa.addPermForAccount(account.getKey(), 1);
				refreshPerms();
			}
		});
		btnNewButton_1.setBounds(520, 227, 89, 23);
		getContentPane().add(btnNewButton_1);
		
		btnSupprimer = new JButton("Supprimer");
		btnSupprimer.setEnabled(false);
		btnSupprimer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Index -1 means no row is selected, so nothing is sent to the database.
				if (list.getSelectedIndex()==-1) return;
				// The whole AccountPerm object is passed, not just an id, so the delete can match
				// on all of its fields.
				Connector.GetInstance().deletePermFor(account.getKey(), (AccountPerm) list.getSelectedValue());
				refreshPerms();
			}
		});
		btnSupprimer.setBounds(10, 227, 89, 23);
		getContentPane().add(btnSupprimer);
		
		JLabel lblRestrictionsSupplmentaires = new JLabel("Restrictions supplémentaires: ");
		lblRestrictionsSupplmentaires.setBounds(10, 261, 282, 14);
		getContentPane().add(lblRestrictionsSupplmentaires);
		
		JScrollPane scrollPane_1 = new JScrollPane();
		scrollPane_1.setBounds(10, 286, 599, 155);
		getContentPane().add(scrollPane_1);
		
		list_1 = new JList<AccountPerm>(model_1);
		scrollPane_1.setViewportView(list_1);
		
		btnSupprimer_1 = new JButton("Supprimer");
		btnSupprimer_1.setEnabled(false);
		btnSupprimer_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (list_1.getSelectedIndex()==-1) return;
				// Same as the upper delete, but it takes the selection from the restrictions list.
				Connector.GetInstance().deletePermFor(account.getKey(), (AccountPerm) list_1.getSelectedValue());
				refreshPerms();
			}
		});
		btnSupprimer_1.setBounds(10, 452, 89, 23);
		getContentPane().add(btnSupprimer_1);
		
		btnAjouter = new JButton("Ajouter");
		btnAjouter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addpermaccount apa = new addpermaccount();
				// Passing 0 makes the new rule a restriction, so after the refresh it shows up in
				// the lower list.
				apa.addPermForAccount(account.getKey(), 0);
				refreshPerms();
			}
		});
		btnAjouter.setEnabled(false);
		btnAjouter.setBounds(520, 452, 89, 23);
		getContentPane().add(btnAjouter);
		
		btnAcces = new JButton("Acces");
		btnAcces.setEnabled(false);
		btnAcces.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AccessAccount aa = new AccessAccount();
				// Passes both the id and the name of the current account to the access dialog.
				aa.setRankAccount(account.getKey(), account.getValue());
			}
		});
		btnAcces.setBounds(434, 7, 175, 23);
		getContentPane().add(btnAcces);

	}
}
