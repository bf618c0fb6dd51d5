/*
 * Mutable data holder for one sale receipt: store and cashier details, payment method, customer
 * name, notes, the money amounts (subtotal, tax, discount, tip, amount, change) and its line
 * items, all public fields set once by the constructor.
 */
package loyalty.sales.model;

import java.util.Date;
import java.util.List;

final public class Transaction {

    /**
     * One receipt line; lineTotal is stored as passed, and nothing here checks it against quantity
     * times unitPrice.
     */
    public static final class LineItem {
        public String description;
        public double quantity;
        public double unitPrice;
        public double lineTotal;

        public LineItem(String description, double quantity, double unitPrice, double lineTotal) {
            this.description = description;
            this.quantity = quantity;
            this.unitPrice = unitPrice;
            this.lineTotal = lineTotal;
        }
    }

    public long transactionId;
    public Date date;
    public double amount;
    public String storeName;
    public String storeAddress;
    public String cashier;
    public String paymentMethod;
    public String receiptNumber;
    public double subtotal;
    public double tax;
    public double discount;
    public double tip;
    public double changeAmount;
    public String customerName;
    public String notes;
    public List<LineItem> lines;

    /**
     * Parameters come in a different order from the field declarations, with lines third and
     * amount after tip, so callers must match this signature exactly; the lines list is kept as
     * the same reference passed in.
     */
    public Transaction(long transactionId, Date date, List<LineItem> lines,
                       double subtotal, String storeName, String storeAddress,
                       String receiptNumber, double tax, double discount, String cashier,
                       String paymentMethod, double tip, double amount, String customerName,
                       String notes, double changeAmount) {
        this.transactionId = transactionId;
        this.date = date;
        this.lines = lines;
        this.subtotal = subtotal;
        this.receiptNumber = receiptNumber;
        this.storeName = storeName;
        this.storeAddress = storeAddress;
        this.tax = tax;
        this.discount = discount;
        this.cashier = cashier;
        this.paymentMethod = paymentMethod;
        this.tip = tip;
        this.amount = amount;
        this.customerName = customerName;
        this.notes = notes;
        this.changeAmount = changeAmount;
    }
}
