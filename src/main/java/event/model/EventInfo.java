/*
 * Gson-mapped event details: the eventLocation and eventGatewayIcon JSON keys fill location and
 * gatewayIcon, which callers read through getters.
 */
package event.model;

import com.google.gson.annotations.SerializedName;

public final class EventInfo {

    @SerializedName("eventLocation")
    private String location;

    @SerializedName("eventGatewayIcon")
    private String gatewayIcon;

    public final String getGatewayIcon() {
        return gatewayIcon;
    }

    public final String getLocation() {
        return location;
    }
}
