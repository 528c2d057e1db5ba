/*
 * Holds one rbac_account_permissions row for an account. The constructor looks up the permission
 * name through the shared Connector, so it needs an open connection.
 */
package mysql;

import Main.Datas;

public class AccountPerm {
	public int permissionId;
	public String perm;
	public int granted;
	public int realmId;

	public AccountPerm(int permissionId, int granted, int realmId) {
		this.permissionId = permissionId;
		this.granted = granted;
		this.realmId = realmId;
		perm = Connector.GetInstance().getPerm(permissionId);
	}
	
	@Override
	public String toString() {
		return Datas.getRealmName(realmId) + ": " + perm;
	}
}
