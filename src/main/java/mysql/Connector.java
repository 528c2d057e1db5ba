/*
 * Wraps one JDBC connection to a MySQL auth database and runs the queries and updates that read
 * and edit accounts, RBAC permissions, role links, default permissions and realms. GetInstance
 * gives the shared instance, and connect must succeed before any other call, because the query
 * methods use conn, st and st2 without null checks. Two statements are kept so that name lookups
 * made while a result set from st is still being read go through st2. Most methods catch
 * SQLException, show its message in a dialog and return an empty collection or a fallback value,
 * so callers see an error as "no data".
 */
package mysql;

import Main.Realmlist;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

public class Connector {
	private static Connector INSTANCE;
	private String url;
	private Connection conn;
	private Statement st;
	/**
	 * Used by getPerm and getRealms. Running a new query on a Statement closes its previous
	 * ResultSet, so without this second statement the per-row getPerm calls inside the
	 * getPermsForAccount and getRanks loops over st would cut those loops short.
	 */
	private Statement st2;

	public void connect(String login, String mdp) throws SQLException {
		String address = JOptionPane.showInputDialog("Adresse de la base de données?");
		// Input with "/a" is used as host and database as typed. Otherwise "/auth" is appended.
		// Cancelling the dialog returns null, and nothing is connected then.
		if(address == null)
			return;
		if(address.contains("/a"))
			url = "jdbc:mysql://"+address;
		else
			url = "jdbc:mysql://"+address+"/auth";
		System.out.println("log avec "+login+".");
		// A failure here propagates as SQLException, and conn, st and st2 keep their earlier
		// values, which are null before the first success.
		conn = DriverManager.getConnection(
				url, login, mdp);
		st = conn.createStatement();
		st2 = conn.createStatement();
	}

	/**
	 * The first call creates an unconnected instance, and every later call returns that same
	 * object.
	 */
	public static Connector GetInstance() {
		if(INSTANCE != null)
			return INSTANCE;
		INSTANCE = new Connector();
		return INSTANCE;
	}
	
	public boolean isConnected() {
		try {
			if(conn == null)
				return false;
			// False before any connect, after disconnect, or when the status check itself throws.
			return !conn.isClosed();
		} catch (SQLException e) {
			return false;
		}
	}

	public void disconnect() {
		// The fields are not cleared, so after this isConnected reports false through isClosed.
		if(conn != null)
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
	}

	public Vector<Integer> getPermsForRole(Integer id) {
		try {
			ResultSet rs = st.executeQuery("SELECT linkedId FROM rbac_linked_permissions WHERE id = "+id);
			Vector<Integer> res = new Vector<>();
			while(rs.next())
				res.add(rs.getInt("linkedId"));
			return res;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(new Frame(), e.getMessage());
			return new Vector<>();
		}
	}

	public Map<Integer, String> getRBAC() {
		try {
			ResultSet rs = st.executeQuery("SELECT id, name FROM rbac_permissions");
			Map<Integer, String> res = new HashMap<>();
			while(rs.next())
				res.put(rs.getInt("id"), rs.getString("name"));
			return res;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(new Frame(), e.getMessage());
			return new HashMap<>();
		}
	}

	public void movePerm(int id, int role) {
		// Every link row whose linkedId is this permission is re-pointed to the role. If none
		// changed, the permission was unlinked and a new row is inserted. Example: movePerm(5, 2)
		// turns (1,5) into (2,5), or inserts (2,5) when 5 had no link.
		String update = "UPDATE rbac_linked_permissions SET id = "+role+" WHERE linkedId = "+id;
		try {
			if(st.executeUpdate(update) == 0) {
				String insert = "INSERT INTO rbac_linked_permissions (id, linkedId) VALUES ("+role+", "+id+")";
				try {
					if(st.executeUpdate(insert) == 0) {
						System.err.println("impossible");
					}
				} catch(SQLException e) {
					JOptionPane.showMessageDialog(new Frame(), e.getMessage());
				}
			}
		} catch(SQLException e) {
			JOptionPane.showMessageDialog(new Frame(), e.getMessage());
		}
	}

	public Map<Integer, String> getAccountsByName(String text) {
		try {
			PreparedStatement ps = conn.prepareStatement("SELECT id, username FROM account WHERE username LIKE ?");
			// The % wrapping makes this a substring match: "adm" matches "badmin", and an empty
			// text matches every account. Results are keyed by account id.
			ps.setString(1, "%"+text+"%");
			ResultSet rs = ps.executeQuery();
			Map<Integer, String> res = new HashMap<>();
			while(rs.next())
				res.put(rs.getInt("id"), rs.getString("username"));
			ps.close();
			return res;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(new Frame(), e.getMessage());
			System.err.println("Erreur d'execution de la requete");
			return new HashMap<>();
		}
	}
	
	public Map<Integer, String> getAccountsByNum(int num) {
		try {
			ResultSet rs = st.executeQuery("SELECT id, username FROM account WHERE id = "+num);
			Map<Integer, String> res = new HashMap<>();
			while(rs.next())
				res.put(rs.getInt("id"), rs.getString("username"));
			return res;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(new Frame(), e.getMessage());
			System.err.println("Erreur d'execution de la requete");
			return new HashMap<>();
		}
	}

	public Vector<AccountPerm> getPermsForAccount(Integer accountId) {
		try {
			ResultSet rs = st.executeQuery("SELECT accountId, permissionId, granted, realmId FROM rbac_account_permissions WHERE accountId = "+accountId);
			Vector<AccountPerm> res = new Vector<>();
			while(rs.next())
				res.add(new AccountPerm(rs.getInt("permissionId"), rs.getInt("granted"), rs.getInt("realmId")));
			return res;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(new Frame(), e.getMessage());
			System.err.println("Erreur d'execution de la requete: "+e.getMessage());
			return new Vector<>();
		}
	}

	public String getPerm(int permissionId) {
		try {
			ResultSet rs = st2.executeQuery("SELECT id, name FROM rbac_permissions WHERE id = "+permissionId);
			// When no row has this id, reading the name fails, and the catch returns "not found",
			// which becomes the perm text of the object being built.
			rs.next();
			return rs.getString("name");
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(new Frame(), e.getMessage());
			return "not found";
		}
	}

	public void deletePermFor(Integer accountId, AccountPerm perm) {
		// Matches on account and permission only, so rows for that permission are removed in every
		// realm.
		String delete = "DELETE FROM rbac_account_permissions WHERE accountId = "+accountId+" AND permissionId = "+perm.permissionId;
		try {
			if(st.executeUpdate(delete) == 0) {
				System.err.println("impossible");
			}
		} catch(SQLException e) {
			JOptionPane.showMessageDialog(new Frame(), e.getMessage());
		}
	}

	public void addPermFor(Integer accountId, AccountPerm perm) {
		String insert = "INSERT INTO rbac_account_permissions (accountId, permissionId, granted, realmId) VALUES ("+accountId+", "+perm.permissionId+", "+perm.granted+", "+perm.realmId+")";
		try {
			if(st.executeUpdate(insert) == 0) {
				System.err.println("impossible");
			}
		} catch(SQLException e) {
			JOptionPane.showMessageDialog(new Frame(), e.getMessage());
		}
	}

	public Vector<Realmlist> getRealms() {
		try {
			// Runs on st2, so a result set open on st stays usable.
			ResultSet rs = st2.executeQuery("SELECT id, name FROM realmlist");
			Vector<Realmlist> res = new Vector<>();
			while(rs.next())
				res.add(new Realmlist(rs.getInt("id"), rs.getString("name")));
			return res;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(new Frame(), e.getMessage());
			return new Vector<>();
		}
	}

	public Vector<DefaultPerm> getRanks() {
		try {
			ResultSet rs = st.executeQuery("SELECT secId, permissionId, realmId FROM rbac_default_permissions");
			Vector<DefaultPerm> res = new Vector<>();
			while(rs.next())
				res.add(new DefaultPerm(rs.getInt("secId"), rs.getInt("permissionId"), rs.getInt("realmId")));
			return res;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(new Frame(), e.getMessage());
			return new Vector<>();
		}
	}

	public Vector<AccountAccess> getRanksAccount() {
		try {
			ResultSet rs = st.executeQuery("SELECT id, gmlevel, RealmID FROM account_access");
			Vector<AccountAccess> res = new Vector<>();
			while(rs.next())
				res.add(new AccountAccess(rs.getInt("id"), rs.getInt("gmlevel"), rs.getInt("RealmID")));
			return res;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(new Frame(), e.getMessage());
			return new Vector<>();
		}
	}

	public void addRole(int id, String rank) {
		try {
			PreparedStatement insert = conn.prepareStatement("INSERT INTO rbac_permissions (id, name) VALUES (?, ?)");
			insert.setInt(1, id);
			// String.valueOf stores a null rank as the text "null" instead of failing.
			insert.setString(2, String.valueOf(rank));
			if(insert.executeUpdate() == 0) {
				JOptionPane.showMessageDialog(new Frame(), "oups, raté");
			}
			insert.close();
		} catch(SQLException e) {
			JOptionPane.showMessageDialog(new Frame(), e.getMessage());
		}
	}

	public void deleteRole(String name) {
		try {
			// Only the permissions with exactly this name are deleted.
			PreparedStatement delete = conn.prepareStatement("DELETE FROM rbac_permissions WHERE name = ?");
			delete.setString(1, String.valueOf(name));
			if(delete.executeUpdate() == 0) {
				JOptionPane.showMessageDialog(new Frame(), "oups, raté, rien a supprimer");
			}
			delete.close();
		} catch(SQLException e) {
			JOptionPane.showMessageDialog(new Frame(), e.getMessage());
		}
	}

	public void clearRanks() {
		// Removes every default permission row, and an already empty table triggers the
		// nothing-to-delete dialog.
		String delete = "DELETE FROM rbac_default_permissions";
		try {
			if(st.executeUpdate(delete) == 0) {
				JOptionPane.showMessageDialog(new Frame(), "oups, raté, rien a supprimer");
			}
		} catch(SQLException e) {
			JOptionPane.showMessageDialog(new Frame(), e.getMessage());
		}

	}

	public boolean addRank(int secid, int permId, int realm) {
		String insert = "INSERT INTO rbac_default_permissions (secId, permissionId, realmId) VALUES ("+secid+", "+permId+", "+realm+")";
		try {
			if(st.executeUpdate(insert) == 0) {
				System.err.println("impossible");
			}
			// True even when no row was inserted. False only when executeUpdate threw
			// SQLException.
			return true;
		} catch(SQLException e) {
			JOptionPane.showMessageDialog(new Frame(), e.getMessage());
			return false;
		}
	}

	public Vector<Integer> getPermsNotAssigned() {
		try {
			// Lists permissions that are not the linkedId of any link row, meaning they sit under
			// no role.
			ResultSet rs = st.executeQuery("SELECT id FROM rbac_permissions WHERE id NOT IN (SELECT linkedId FROM rbac_linked_permissions)");
			Vector<Integer> res = new Vector<>();
			while(rs.next())
				res.add(rs.getInt("id"));
			return res;
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(new Frame(), e.getMessage());
			return new Vector<>();
		}
	}

	public void delPerm(int id, int role) {
		// Removes only the link between this role and permission, and shows a dialog when that
		// pair does not exist.
		String delete = "DELETE FROM rbac_linked_permissions WHERE id = "+role+" AND linkedId = "+id;
		try {
			if(st.executeUpdate(delete) == 0) {
				JOptionPane.showMessageDialog(new Frame(), "oups, raté, rien a supprimer");
			}
		} catch(SQLException e) {
			JOptionPane.showMessageDialog(new Frame(), e.getMessage());
		}
	}
}
