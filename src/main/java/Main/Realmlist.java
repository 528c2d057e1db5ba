package Main;

/**
 * Holds one realmlist row as read by getRealms.
 */
public class Realmlist {
	public int id;
	public String name;

	public Realmlist(int id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String toString() {
		// The realm lists and the realm column show the name.
		return name;
	}
}
