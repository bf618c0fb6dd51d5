/*
 * Carries one card transaction or receipt as public fields filled from the loyalty API's response,
 * with a same-named accessor for each field; nothing here checks or converts the values.
 */
package membercard;

import app.loyalty.data.Sentiment;

import java.util.List;

/**
 * One card transaction or receipt as the loyalty API returns it.
 */
public final class RemoteTransaction {
    public String title;
    public String reference;
    public double amount;
    public Sentiment sentiment;
    public String category;
    /**
     * The items are untyped, so readers must cast each element themselves.
     */
    public List<Object> items;
    /**
     * The date stays as the API's text; no parsing happens here.
     */
    public String date;
    public String location;
    public String note;

    public String title() {
        return title;
    }

    public String reference() {
        return reference;
    }

    public double amount() {
        return amount;
    }

    public Sentiment sentiment() {
        return sentiment;
    }

    public String category() {
        return category;
    }

    public List<Object> items() {
        return items;
    }

    public String date() {
        return date;
    }

    public String location() {
        return location;
    }

    public String note() {
        return note;
    }
}
