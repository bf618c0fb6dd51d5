/*
 * Mutable record of one transaction as the list mappers build it: text fields, an amount, a
 * Sentiment and a list of empty TransactionItem placeholders.
 */
package app.loyalty.data;

import java.util.List;

public final class Transaction {
    public static final class TransactionItem {}

    public String title;
    public String reference;
    public double amount;
    public Sentiment sentiment;
    public String category;
    public List<Object> tags;
    public List<Object> attachments;
    public List<TransactionItem> items;
    public String date;
    public String location;
    public String note;

    public Transaction(String title, String reference, double amount, Sentiment sentiment, String category, List<TransactionItem>items, String date, String location, String note) {
        this.title = title;
        this.reference = reference;
        this.amount = amount;
        this.sentiment = sentiment;
        this.category = category;
        // tags and attachments have no constructor parameter and start null, so readers must check
        // for null before iterating them.
        this.tags = null;
        this.attachments = null;
        this.items = items;
        this.date = date;
        this.location = location;
        this.note = note;
    }
}
