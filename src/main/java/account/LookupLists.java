/*
 * Gson payload of two parallel string lists, values and selections, written under "lookupValue"
 * and "lookupSelection". The lists are stored by reference exactly as passed in.
 */
package account;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public final class LookupLists {
    @SerializedName("lookupValue")
    private final ArrayList<String> lookupValues;
    @SerializedName("lookupSelection")
    private final ArrayList<String> lookupSelections;

    public LookupLists(ArrayList<String> values, ArrayList<String> selections) {
        this.lookupValues = values;
        this.lookupSelections = selections;
    }
}
