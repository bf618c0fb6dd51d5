/*
 * Holds one sale as Gson parses it from JSON, with nested types for each payment proof and each
 * product line. Each @SerializedName string is the JSON key for its field. A key missing from the
 * payload leaves its field at the Java default: 0 or 0.0 for numbers, false for booleans, and null
 * for strings and lists. Getters return the parsed values unchanged. Only getSalesDate derives a
 * value: it turns the salesDate string into a Date on first use and caches it in a transient
 * field, which Gson neither reads nor writes.
 */
package app.sales;

import app.qrcode.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * Final, with an implicit no-argument constructor, so Gson can create instances and run the field
 * initializers before filling fields by reflection.
 */
public final class Sales {
    @SerializedName("id")
    private long id;

    @SerializedName("cartId")
    private long cartId;

    @SerializedName("salesDate")
    private String salesDate;

    /**
     * Cache for getSalesDate. Because it is transient, Gson skips it, so a freshly parsed instance
     * starts with null here. Because it is public, code that stores a non-null Date here makes
     * getSalesDate return that Date without parsing salesDate.
     */
    public transient Date salesDateValue;

    @SerializedName("salesDateTime")
    private String salesDateTime;

    @SerializedName("grandTotal")
    private double grandTotal;

    @SerializedName("pendingPayment")
    private double pendingPayment;

    @SerializedName("status")
    private String status;

    @SerializedName("paymentStatus")

    private String paymentStatus;

    @SerializedName("thirdPartyPaymentStatus")

    private String thirdPartyPaymentStatus;

    @SerializedName("thirdPartyPaymentReference")

    private String thirdPartyPaymentReference;

    @SerializedName("orderNo")
    private String orderNo;

    @SerializedName("externalSalesId")
    private String externalSalesId;

    @SerializedName("shippingAddress")
    private String shippingAddress;

    @SerializedName("shippingStatus")
    private String shippingStatus;

    /**
     * Parsed as an int, so Gson rejects a fractional value such as 2.5 under this key, unlike the
     * double quantity on ProductItem.
     */
    @SerializedName("quantity")
    private int quantity;

    @SerializedName("salesLocation")
    private String salesLocation;

    @SerializedName("gstTaxAmount")
    private double gstTaxAmount;

    @SerializedName("rounding")
    private double rounding;

    /**
     * The JSON key is digitalCopyURL while the field is digitalCopyUrl; only the annotation string
     * has to match the payload.
     */
    @SerializedName("digitalCopyURL")
    private String digitalCopyUrl;

    @SerializedName("salesPerson")
    private String salesPerson;

    @SerializedName("salesType")
    private String salesType;

    @SerializedName("currency")
    private String currency;

    @SerializedName("subTotal")
    private double subTotal;

    /**
     * Stays null rather than an empty list when the payload has no productList key, so callers of
     * getProductList must handle null.
     */
    @SerializedName("productList")
    private List<ProductItem> productList = null;

    /**
     * Here the singular paymentProof key holds an array of Payment objects; SalesDetail maps the
     * same key to a single string.
     */
    @SerializedName("paymentProof")

    private List<Payment> paymentProofs = null;

    @SerializedName("discountAmount")
    private double discountAmount;

    @SerializedName("totalDiscountAmount")
    private double totalDiscountAmount;

    @SerializedName("billDiscountAmount")
    private double billDiscountAmount;

    @SerializedName("xCard")
    private String xCard;

    @SerializedName("thirdPartySalesToken")
    private String thirdPartySalesToken;

    @SerializedName("totalPointAdjustment")
    private double totalPointAdjustment;

    /**
     * Mapped as a plain string here, while SalesDetail maps the same key to an object. A payload
     * whose value is a JSON object makes Gson fail when parsing into this class.
     */
    @SerializedName("companyInfo")
    private String companyInfo;

    /**
     * Parses lazily: when the cache is empty, it passes salesDate to DateUtils.parseIso8601Date
     * and stores the result. If that call throws IllegalArgumentException or ParseException, the
     * method returns null and the cache stays empty, so every later call parses again. Any other
     * exception type is not caught and reaches the caller.
     */
    public final Date getSalesDate() {
        if (salesDateValue == null) {
            try {
                salesDateValue = DateUtils.parseIso8601Date(salesDate);
            } catch (IllegalArgumentException | ParseException e) {
                salesDateValue = null;
            }
        }
        return salesDateValue;
    }

    public final String getCurrency() {
        return currency;
    }

    public final String getExternalSalesId() {
        return externalSalesId;
    }

    public final double getGrandTotal() {
        return grandTotal;
    }

    public final long getId() {
        return id;
    }

    public final String getOrderNo() {
        return orderNo;
    }

    public final List<Payment> getPaymentProofs() {
        return paymentProofs;
    }

    public final String getPaymentStatus() {
        return paymentStatus;
    }

    public final List<ProductItem> getProductList() {
        return productList;
    }

    public final String getSalesLocation() {
        return salesLocation;
    }

    public final String getSalesType() {
        return salesType;
    }

    public final String getStatus() {
        return status;
    }

    public final double getTotalPointAdjustment() {
        return totalPointAdjustment;
    }

    /**
     * One entry of the paymentProof array. No code in this class reads its fields; Gson sets them
     * by reflection. The isVoid and isDeposit flags read as false when their keys are missing.
     */
    public static final class Payment {
        @SerializedName("id")
        private long id;

        @SerializedName("clientId")
        private String clientId;

        @SerializedName("cardType")
        private String cardType;

        @SerializedName("amount")
        private double amount;

        @SerializedName("paymentDate")
        private String paymentDate;

        @SerializedName("method")

        private String method;

        @SerializedName("outlet")
        private String outlet;

        @SerializedName("siteId")
        private int siteId;

        @SerializedName("creditCardRate")
        private int creditCardRate;

        @SerializedName("declarationSessionId")
        private String declarationSessionId;

        @SerializedName("currencyCode")
        private String currencyCode;

        @SerializedName("exchangeRate")
        private double exchangeRate;

        @SerializedName("cardType2")
        private String cardType2;

        @SerializedName("cardType3")
        private String cardType3;

        @SerializedName("prepaidCardNumber")
        private String prepaidCardNumber;

        @SerializedName("internalReferenceId")
        private String internalReferenceId;

        @SerializedName("isVoid")
        private boolean isVoid;

        @SerializedName("payments")
        private String payments;

        @SerializedName("reference")
        private String reference;

        @SerializedName("status")

        private String status;

        @SerializedName("prepaidReferenceNumber")
        private String prepaidReferenceNumber;

        @SerializedName("receivedByCashierName")

        private String receivedByCashierName;

        @SerializedName("businessDate")
        private String businessDate;

        @SerializedName("invoiceId")
        private String invoiceId;

        @SerializedName("availableBalance")
        private double availableBalance;

        @SerializedName("cardLookup")
        private String cardLookup;

        @SerializedName("foreignAmount")
        private double foreignAmount;

        @SerializedName("foreignGain")
        private String foreignGain;

        @SerializedName("salesOrderId")
        private String salesOrderId;

        @SerializedName("traceNumber")
        private String traceNumber;

        @SerializedName("cardAppCode")
        private String cardAppCode;

        @SerializedName("eodLogId")
        private String eodLogId;

        @SerializedName("usedDate")
        private String usedDate;

        @SerializedName("change")
        private double change;

        @SerializedName("tenderAmount")
        private double tenderAmount;

        @SerializedName("cardExpiry")
        private String cardExpiry;

        @SerializedName("remark")
        private String remark;

        @SerializedName("receivedBy")
        private String receivedBy;

        @SerializedName("xCard")
        private String xCard;

        @SerializedName("isDeposit")
        private boolean isDeposit;
    }

    /**
     * One entry of the productList array. quantity is a double here, so a value such as 1.5 is
     * kept as is.
     */
    public static final class ProductItem {
        @SerializedName("id")
        private long id;

        @SerializedName("productCode")
        private String productCode;

        @SerializedName("productName")
        private String productName;

        @SerializedName("brand")
        private String brand;

        @SerializedName("productType")
        private String productType;

        @SerializedName("salesPrice")
        private double salesPrice;

        @SerializedName("customPrice")
        private double customPrice;

        @SerializedName("description")
        private String description;

        @SerializedName("image")

        private String image;

        @SerializedName("category")
        private String category;

        @SerializedName("quantity")
        private double quantity;

        @SerializedName("subTotalPrice")
        private double subTotalPrice;

        @SerializedName("discountAmount")
        private double discountAmount;
    }
}
