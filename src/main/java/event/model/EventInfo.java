package event.model;

import json.JsonField;

/**
 * Fields are filled from JSON by name, so renaming the annotation values breaks parsing.
 */
public final class EventInfo {

    @JsonField("eventLocation")
    private String location;

    @JsonField("eventGatewayIcon")
    private String gatewayIcon;

    public final String getGatewayIcon() {
        return gatewayIcon;
    }

    public final String getLocation() {
        return location;
    }
}
