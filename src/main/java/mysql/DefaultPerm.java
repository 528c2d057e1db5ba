/*
 * Holds one rbac_default_permissions row for a security level. The constructor fetches the
 * permission name through the shared Connector, which therefore needs an open connection.
 */
package mysql;

import Main.Datas;

public class DefaultPerm {
	
	public int permissionId;
	public String perm;
	public int secId;
	public int realmId;

	public DefaultPerm(int secId, int permissionId, int realmId) {
		this.permissionId = permissionId;
		this.secId = secId;
		this.realmId = realmId;
		perm = Connector.GetInstance().getPerm(permissionId);
	}
	
	@Override
	public String toString() {
		return Datas.getRealmName(realmId) + ": " + perm;
	}
}
