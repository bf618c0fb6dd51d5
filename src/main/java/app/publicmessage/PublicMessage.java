/*
 * Gson model of one public message: each annotated field maps a JSON key, Gson fills the fields by
 * reflection, and the class offers only getters. A key missing from the JSON leaves an object
 * field null and a long field 0.
 */
package app.publicmessage;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Model class for a public message
 */
public final class PublicMessage {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("content")
    private String content;

    @SerializedName("mediaUrl")
    private String mediaUrl;

    @SerializedName("mediaType")
    private MediaType mediaType;

    @SerializedName("shareUrl")
    private String shareUrl;

    @SerializedName("postUrl")
    private String postUrl;

    /**
     * groupId and groupItemSequence are primitives, so a missing key cannot be told apart from a
     * real 0.
     */
    @SerializedName("groupId")
    private long groupId;

    @SerializedName("groupItemSequence")
    private long groupItemSequence;

    /**
     * How the date text becomes a Date depends on the date format of the Gson instance, which this
     * class does not set.
     */
    @SerializedName("activeDate")
    private Date activeDate;

    @SerializedName("source")
    private MessageSource source;

    @SerializedName("sourceName")
    private String sourceName;

    @SerializedName("actionDeeplink")
    private String actionDeeplink;

    public String getActionDeeplink() {
        return actionDeeplink;
    }

    public Date getActiveDate() {
        return activeDate;
    }

    public String getContent() {
        return content;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getGroupItemSequence() {
        return groupItemSequence;
    }

    public String getId() {
        return id;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public MessageSource getSource() {
        return source;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Gson matches enum constants by their serialized names; a string that matches none leaves the
     * field null rather than raising an error.
     */
    public enum MediaType {
        @SerializedName("IMAGE")
        IMAGE,
        @SerializedName("VIDEO")
        VIDEO,
        @SerializedName("CAROUSEL_ALBUM")
        CAROUSEL_ALBUM
    }

    /**
     * Same rule as MediaType: an unknown source string leaves source null.
     */
    public enum MessageSource {
        @SerializedName("XILNEX")
        XILNEX,
        @SerializedName("INSTAGRAM")
        INSTAGRAM
    }
}
