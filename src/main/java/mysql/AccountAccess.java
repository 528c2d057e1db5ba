/*
 * Holds one account_access row: account id, gm level and realm id.
 */
package mysql;

public class AccountAccess {
	public int id;
	public int gmlevel;
	public int RealmID;

	public AccountAccess(int id, int gmlevel, int realmID) {
		this.id = id;
		this.gmlevel = gmlevel;
		RealmID = realmID;
	}
}
