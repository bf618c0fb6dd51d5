package loyalty.sales.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import api3.ServiceLocator;
import app.loyalty.store.ErrorFallback;
import app.sales.Sales;
import app.sales.SalesDetail;
import io.reactivex.Single;
import loyalty.sales.model.Message;
import loyalty.sales.model.ServiceType;
import loyalty.sales.model.Transaction;

/**
 * Fetches the member's sales through SalesApi and maps the JSON models to what the screens show:
 * Sales to Message (list rows), SalesDetail to Transaction (detail screens). Failures pass through
 * the API's error handler.
 */
public final class SalesRepository {
    public final SalesApi api;

    public SalesRepository(ServiceLocator locator) {
        this.api = locator.buildService().create(SalesApi.class);
    }

    public Single<List<Message>> getSales(String token) {
        // Mapping runs before the error handler, so a failure inside the mapping also goes through
        // ErrorFallback.
        return api.getSales(token).map(SalesRepository::toMessages).onErrorResumeNext(new ErrorFallback<>());
    }

    public Single<Transaction> getSalesDetail(String token, String salesId) {
        return api.getSalesDetail(token, salesId).map(SalesRepository::toTransaction).onErrorResumeNext(new ErrorFallback<>());
    }

    /**
     * The list must not be null; rows keep the API's order, with empty lists and null where Sales
     * gives no value.
     */
    public static List<Message> toMessages(List<Sales> sales) {
        List<Message> messages = new ArrayList<>();
        for (Sales s : sales) {
            messages.add(new Message(s.getId(), s.getSalesDate(), new ArrayList<>(), s.getGrandTotal(), s.getOrderNo(),
                    s.getSalesLocation(), s.getExternalSalesId(), serviceType(s.getSalesType()), null, new ArrayList<>(),
                    s.getTotalPointAdjustment(), s.getCurrency(), s.getStatus()));
        }
        return messages;
    }

    /**
     * The detail screens read the Transaction's fields under these meanings: receiptNumber is the
     * outlet, storeName the order status, storeAddress the payment status, customerName the order
     * number, notes the external sales id, cashier the e-receipt URL, paymentMethod the currency,
     * subtotal the grand total, tip the subtotal, discount the rounding, changeAmount the delivery
     * charges and amount the points earned.
     */
    public static Transaction toTransaction(SalesDetail d) {
        List<Transaction.LineItem> lines = new ArrayList<>();
        // A missing product list gives a sale with no lines, not an error.
        if (d.getProductList() != null) {
            for (SalesDetail.ProductLine p : d.getProductList()) {
                lines.add(new Transaction.LineItem(p.getProductName(), p.getQuantity(), p.getSalesPrice(), p.getSubTotalPrice()));
            }
        }
        // The argument order carries the meanings listed above; swapping two arguments swaps what
        // the screen shows.
        return new Transaction(d.getId(), d.getSalesDate(), lines, d.getGrandTotal(), d.getStatus(), d.getPaymentStatus(),
                d.getSalesLocation(), d.getGstTaxAmount(), d.getRounding(), d.getDigitalCopyUrl(), d.getCurrency(),
                d.getSubTotal(), d.getTotalPointAdjustment(), d.getOrderNo(), d.getExternalSalesId(), d.getDeliveryCharges());
    }

    /** The sale's type by name ("Dine-in" is DINE_IN); anything else is UNKNOWN. */
    public static ServiceType serviceType(String salesType) {
        if (salesType != null) {
            // " Dine-in " becomes "DINE-IN", then "DINE_IN"; "Take away" becomes "TAKE_AWAY".
            // Locale.ENGLISH keeps the result independent of the device language.
            String name = salesType.trim().toUpperCase(Locale.ENGLISH).replaceAll("[^A-Z]+", "_");
            for (ServiceType t : ServiceType.values()) {
                if (t.name().equals(name)) {
                    return t;
                }
            }
        }
        return ServiceType.UNKNOWN;
    }
}
