/*
 * Main window for editing which permissions belong to which role. The constructor builds the
 * frame, shows a FrameConnection dialog and disables the frame; open() later enables it only if
 * Connector reports a connection, and disposes it otherwise. initWindow loads the id-to-name map
 * into the static rbac field, rebuilds the role combo from it, and fills the permission list.
 * Combo index 0 is a pseudo-entry for unassigned permissions; index i maps to roles.get(i - 1).
 * The list shows permission names filtered by the search text. A popup menu on the list moves the
 * selected permission to another role or deletes it from the shown role.
 */
package Main;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import mysql.Connector;

public class RBAC_editor {

	private JFrame frmKenzorRbacEditor;
	private JComboBox cbRoles;
	/**
	 * Static so that getRoles can read it; it stays null until initWindow loads it, so getRoles
	 * and refreshRoles must not run before that.
	 */
	public static Map<Integer, String> rbac;
	/**
	 * roles follows the combo order shifted by one; perms holds the ids from the last database
	 * query, unfiltered, so the search can refilter them without a new query.
	 */
	private Vector<Integer> roles, perms, permsHer;
	/**
	 * Declared as ListModel, so every edit casts it to DefaultListModel.
	 */
	private ListModel<String> model = new DefaultListModel<String>();
	private JList listPerms;
	private JTextField textField;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					RBAC_editor window = new RBAC_editor();
					window.frmKenzorRbacEditor.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * rbac must be loaded first, because refreshRoles and getPermsForRole both turn ids into names
	 * through it.
	 */
	private void initWindow() {
		rbac = Connector.GetInstance().getRBAC();
		refreshRoles();
		getPermsForRole();
	}

	private void getPermsForRole() {
		// For example, combo index 3 selects roles.get(2); index 0 instead lists the permissions
		// that have no role.
		if (cbRoles.getSelectedIndex() != 0) {
			perms = Connector.GetInstance().getPermsForRole(roles.get(cbRoles.getSelectedIndex() - 1));
			((DefaultListModel<String>) model).clear();
			for (int permId : perms) {
				// Plain substring match, so an empty search field keeps every name, since any
				// string contains the empty string.
				if (rbac.get(permId).contains(textField.getText())) {
					((DefaultListModel<String>) model).addElement(rbac.get(permId));
				}
			}
		} else {
			perms = Connector.GetInstance().getPermsNotAssigned();
			((DefaultListModel<String>) model).clear();
			for (int permId : perms) {
				if (rbac.get(permId).contains(textField.getText())) {
					((DefaultListModel<String>) model).addElement(rbac.get(permId));
				}
			}
		}

	}

	private void refreshRoles() {
		roles = getRoles();
		cbRoles.removeAllItems();
		// Index 0 is this fixed label, which is why every role lookup subtracts one from the combo
		// index.
		cbRoles.addItem("non assignées (ou console)");
		for (int roleId : roles) {
			cbRoles.addItem(rbac.get(roleId));
		}
	}

	public static Vector<Integer> getRoles() {
		Vector<Integer> result = new Vector<Integer>();
		for (Map.Entry<Integer, String> entry : rbac.entrySet()) {
			// A map entry counts as a role only when its name contains "Role: "; every other entry
			// is treated as a permission.
			if (entry.getValue().contains("Role: ")) {
				result.addElement(entry.getKey());
			}
		}
		return result;
	}

	/**
	 * Reapplies the search text to the ids from the last getPermsForRole call without querying the
	 * database again.
	 */
	private void filterPerms() {
		System.out.println(textField.getText());
		((DefaultListModel<String>) model).clear();
		for (int permId : perms) {
			if (rbac.get(permId).contains(textField.getText())) {
				((DefaultListModel<String>) model).addElement(rbac.get(permId));
			}
		}
	}

	/**
	 * The permission id is recovered from its displayed name, so the first id with that name wins.
	 * Index -1 means nothing is selected, so nothing is moved or deleted.
	 */
	private void movePermTo(int role) {
		if (listPerms.getSelectedIndex() == -1) return;
		String perm = String.valueOf(listPerms.getSelectedValue());
		// The popup passes each target role's id from the roles vector, so the permission goes to
		// whichever role entry was clicked.
		int id = getKeyByValue(rbac, perm);
		Connector.GetInstance().movePerm(id, role);
		getPermsForRole();
	}

	private void delPerm(int role) {
		if (listPerms.getSelectedIndex() == -1) return;
		String perm = String.valueOf(listPerms.getSelectedValue());
		int id = getKeyByValue(rbac, perm);
		Connector.GetInstance().delPerm(id, role);
		getPermsForRole();
	}

	/**
	 * Linear scan over the map that returns the key of the first entry whose value equals the
	 * argument, compared with Objects.equals, or null when no entry matches.
	 */
	public static <T, E> T getKeyByValue(Map<T, E> map, E value) {
		for (Map.Entry<T, E> entry : map.entrySet()) {
			if (Objects.equals(value, entry.getValue())) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * Create the application.
	 */
	public RBAC_editor() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frmKenzorRbacEditor = new JFrame();
		frmKenzorRbacEditor.setTitle("Talmor RBAC Editor for VersusCore");
		frmKenzorRbacEditor.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// The connection is closed here, before EXIT_ON_CLOSE ends the program.
				Connector.GetInstance().disconnect();
			}
		});
		frmKenzorRbacEditor.setBounds(100, 100, 794, 679);
		frmKenzorRbacEditor.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frmKenzorRbacEditor.getContentPane().setLayout(null);
		
		JLabel lblRole = new JLabel("Role:");
		lblRole.setBounds(10, 11, 52, 14);
		frmKenzorRbacEditor.getContentPane().add(lblRole);
		
		cbRoles = new JComboBox();
		cbRoles.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The combo fires action events while refreshRoles empties and refills it; this
				// guard skips them while it holds no items.
				if (cbRoles.getItemCount()!=0) {
					getPermsForRole();
				}			
			}
		});
		cbRoles.setBounds(72, 8, 227, 20);
		frmKenzorRbacEditor.getContentPane().add(cbRoles);
		
		JButton btnNewButton = new JButton("Ajouter");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AddRole ar = new AddRole();
				ar.setRanks();
				// Reloads the map and the roles after the dialog call returns, so a newly added
				// role appears in the combo.
				initWindow();
			}
		});
		btnNewButton.setBounds(309, 7, 89, 23);
		frmKenzorRbacEditor.getContentPane().add(btnNewButton);
		
		JButton btnNewButton_1 = new JButton("Supprimer");
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The role is identified by its displayed name; with index 0 selected, the
				// pseudo-entry's label is what gets sent.
				Connector.GetInstance().deleteRole((String) cbRoles.getSelectedItem());
				initWindow();
			}
		});
		btnNewButton_1.setBounds(408, 7, 89, 23);
		frmKenzorRbacEditor.getContentPane().add(btnNewButton_1);
		
		JLabel lblPermissions = new JLabel("Permissions: ");
		lblPermissions.setBounds(10, 36, 107, 14);
		frmKenzorRbacEditor.getContentPane().add(lblPermissions);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setLocation(10, 61);
		scrollPane.setSize(758, 534);
		frmKenzorRbacEditor.getContentPane().add(scrollPane);
		
		listPerms = new JList<String>(model);
		listPerms.addMouseListener(new MouseAdapter() {
			// A fresh popup is built on every mouse press, with any button, so its "Move to"
			// submenu always lists the current roles.
			public void mousePressed(MouseEvent e) {
				
				JPopupMenu menu = new JPopupMenu();
				JMenu item = new JMenu("Move to");
				
				JMenuItem item2 = new JMenuItem("Supprimer");
				item2.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Deletes from the role currently shown, using the same index minus 1
						// mapping. "non assignées" (index 0) shows no role, so nothing is deleted.
						if (cbRoles.getSelectedIndex() != 0)
							delPerm(roles.get(cbRoles.getSelectedIndex()-1));
					}
				});
				menu.add(item2);
				menu.add(item);
				for (int i: roles) {
					JMenuItem role = new JMenuItem(rbac.get(i));
					item.add(role);
					role.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// i is a fresh variable in each loop pass, so each menu item keeps its
							// own role id.
							movePermTo(i);
						}
					});
					
				}
		    	Point p = MouseInfo.getPointerInfo().getLocation();
		    	// The pointer's screen position is converted into scroll pane coordinates, then
		    	// shifted by the pane's position and fixed offsets of 8 and 31 to get coordinates
		    	// relative to the frame.
		    	SwingUtilities.convertPointFromScreen(p, scrollPane);
		    	menu.show(frmKenzorRbacEditor, p.x + scrollPane.getX() + 8, p.y  + scrollPane.getY() + 31);
				
				
			}
		});
		scrollPane.setViewportView(listPerms);

		
		JLabel lblRecherche = new JLabel("Recherche:");
		lblRecherche.setBounds(507, 11, 83, 14);
		frmKenzorRbacEditor.getContentPane().add(lblRecherche);
		
		textField = new JTextField();
		textField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// keyReleased runs after the typed character is in the field, so the filter sees
				// the updated text.
				filterPerms();
			}
		});
		textField.setBounds(578, 8, 190, 20);
		frmKenzorRbacEditor.getContentPane().add(textField);
		textField.setColumns(10);
		
		JButton btnPrivilgesParticuliers = new JButton("Privilèges particuliers");
		btnPrivilgesParticuliers.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Privileges privi = new Privileges();
				// Application-modal, so the editor takes no input until the privileges dialog
				// closes.
				privi.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
				privi.show();
				
			}
		});
		btnPrivilgesParticuliers.setBounds(10, 606, 205, 23);
		frmKenzorRbacEditor.getContentPane().add(btnPrivilgesParticuliers);
		
		JButton btnNiveauxMj = new JButton("Niveaux MJ");
		btnNiveauxMj.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MJLevel mjl = new MJLevel();
				mjl.setGMLevel();				
			}
		});
		btnNiveauxMj.setBounds(578, 606, 190, 23);
		frmKenzorRbacEditor.getContentPane().add(btnNiveauxMj);
		
		FrameConnection f = new FrameConnection(this);
		f.setVisible(true);
		// The frame stays disabled until open() runs after a successful connection.
		frmKenzorRbacEditor.disable();
		f.setAlwaysOnTop(true);
		
	}

	public void open() {
		if (Connector.GetInstance().isConnected()) {
			frmKenzorRbacEditor.enable();
			frmKenzorRbacEditor.setVisible(true);
			initWindow();
			// Realms are stored in the shared Datas field, where addpermaccount reads them to fill
			// its realm combo.
			Datas.realms = Connector.GetInstance().getRealms();
		}
		else {
			// Without a connection, the frame is released instead of being shown.
			frmKenzorRbacEditor.dispose();
		}
				
		
	}
}
