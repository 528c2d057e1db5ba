/*
 * Holds the realm list shared by the dialogs and looks realms up by id or by name with linear
 * scans. The id -1 and the name Tout realm stand for every realm and are answered before realms is
 * read. Every other lookup needs realms to be set.
 */
package Main;

import java.util.Vector;

/**
 * Classe autour des variables globales.
 *
 */
public class Datas {

    public static Vector<Realmlist> realms;

    public static String getRealmName(int id) {

        if (id == -1)
            return "Tout realm";

        for (Realmlist r : realms) {

            if (r.id == id)
                return r.name;
        }
        return "Not found (" + id + ")";
    }

    public static int getRealmId(String str) {

        if (str.equals("Tout realm"))
            return -1;

        for (Realmlist r : realms) {

            if (r.name.equals(str))
                return r.id;
        }
        // An unknown name also gives -1, the same result as Tout realm.
        return -1;
    }

    public static Realmlist getRealm(String str) {

        if (str.equals("Tout realm"))
            return new Realmlist(-1, "Tout realm");

        for (Realmlist r : realms) {

            if (r.name.equals(str))
                return r;
        }
        return null;
    }
}
