/*
 * Serializable pair of lists, contact labels and ContactType values; the no-argument constructor
 * leaves both null, and the other constructor stores the given lists.
 */
package login.verification;

import java.io.Serializable;
import java.util.ArrayList;

public final class ContactOptions implements Serializable {

    public ArrayList<String> labels;

    public ArrayList<ContactType> types;

    public ContactOptions() {
    }

    public ContactOptions(ArrayList<String> labels, ArrayList<ContactType> types) {
        this.labels = labels;
        this.types = types;
    }
}
