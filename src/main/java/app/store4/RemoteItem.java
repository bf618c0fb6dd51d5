/*
 * Gson model of one store record. Fields are bound to JSON keys through @SerializedName and read
 * through getters. It holds the id, code and location id, display names, coordinates, address
 * parts, image links, contact and opening-hours text, date strings, ten generic custom values and
 * a list of tags. No value is validated or parsed here: dates stay strings, and absent keys leave
 * Java defaults.
 */
package app.store4;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * No setters, so values are filled only by deserialization and cannot be changed through this
 * class.
 */
public final class RemoteItem {

    /**
     * Each annotation value is the JSON key read; renaming a Java field keeps the mapping, but
     * editing the string changes which key is read.
     */
    @SerializedName("id")
    private long id;

    @SerializedName("locationId")
    private String locationId;

    @SerializedName("code")
    private String code;

    @SerializedName("name")
    private String name;

    @SerializedName("displayName")
    private String displayName;

    /**
     * Primitive double: a missing or null JSON value leaves 0.0, so a store without coordinates
     * reads as 0,0 rather than as absent.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    /**
     * Each address part is its own string, and any may be null when its key is absent.
     */
    @SerializedName("addressLine1")
    private String addressLine1;

    @SerializedName("addressLine2")
    private String addressLine2;

    @SerializedName("addressLine3")
    private String addressLine3;

    @SerializedName("addressLine4")
    private String addressLine4;

    @SerializedName("postCode")
    private String postCode;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("country")
    private String country;

    @SerializedName("url")
    private String url;

    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    @SerializedName("thumbnailHqUrl")
    private String thumbnailHqUrl;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("imageHqUrl")
    private String imageHqUrl;

    @SerializedName("description")
    private String description;

    /**
     * Contact number and operation hours are free text, passed through as received.
     */
    @SerializedName("contactNumber")
    private String contactNumber;

    @SerializedName("type")
    private String type;

    @SerializedName("operationHours")
    private String operationHours;

    /**
     * Primitive boolean, false when the key is missing.
     */
    @SerializedName("isNewStore")
    private boolean isNewStore;

    @SerializedName("facebookId")
    private String facebookId;

    @SerializedName("createdBy")
    private String createdBy;

    /**
     * Date values are the raw strings from the response, with no parsing or format check.
     */
    @SerializedName("createDate")
    private String createDate;

    @SerializedName("activateDate")
    private String activateDate;

    @SerializedName("expiryDate")
    private String expiryDate;

    @SerializedName("lastModifiedDate")
    private String lastModifiedDate;

    @SerializedName("street")
    private String street;

    @SerializedName("storeUrl")
    private String storeUrl;

    /**
     * customFieldValue1 through customFieldValue10 map one-to-one to keys of the same names; their
     * meaning is not defined here.
     */
    @SerializedName("customFieldValue1")
    private String customFieldValue1;

    @SerializedName("customFieldValue2")
    private String customFieldValue2;

    @SerializedName("customFieldValue3")
    private String customFieldValue3;

    @SerializedName("customFieldValue4")
    private String customFieldValue4;

    @SerializedName("customFieldValue5")
    private String customFieldValue5;

    @SerializedName("customFieldValue6")
    private String customFieldValue6;

    @SerializedName("customFieldValue7")
    private String customFieldValue7;

    @SerializedName("customFieldValue8")
    private String customFieldValue8;

    @SerializedName("customFieldValue9")
    private String customFieldValue9;

    @SerializedName("customFieldValue10")
    private String customFieldValue10;

    /**
     * Null when the response has no tags key; the getter returns this list itself, not a copy.
     */
    @SerializedName("tags")
    private List<RemoteTag> tags;

    /**
     * Primitive long; 0 when the key is missing.
     */
    public long getId() {
        return id;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getAddressLine3() {
        return addressLine3;
    }

    public String getAddressLine4() {
        return addressLine4;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getType() {
        return type;
    }

    public String getOperationHours() {
        return operationHours;
    }

    public boolean isNewStore() {
        return isNewStore;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getCode() {
        return code;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getStreet() {
        return street;
    }

    public String getCustomFieldValue1() {
        return customFieldValue1;
    }

    public String getCustomFieldValue2() {
        return customFieldValue2;
    }

    public String getCustomFieldValue3() {
        return customFieldValue3;
    }

    public String getCustomFieldValue4() {
        return customFieldValue4;
    }

    public String getCustomFieldValue5() {
        return customFieldValue5;
    }

    public String getCustomFieldValue6() {
        return customFieldValue6;
    }

    public String getCustomFieldValue7() {
        return customFieldValue7;
    }

    public String getCustomFieldValue8() {
        return customFieldValue8;
    }

    public String getCustomFieldValue9() {
        return customFieldValue9;
    }

    public String getCustomFieldValue10() {
        return customFieldValue10;
    }

    public List<RemoteTag> getTags() {
        return tags;
    }
}
