/*
 * Holds the full record of one sale as Gson parses it from JSON. It adds delivery charges, the
 * issuing outlet's details as a nested OutletInfo, and product lines as ProductLine objects that
 * expose name, quantity, price and line subtotal. Keys map to fields through @SerializedName, and
 * a key missing from the payload leaves its field at 0, false or null. Only getSalesDate derives a
 * value: it converts the salesDate string to a Date once and caches it in a transient field that
 * Gson ignores.
 */
package app.sales;

import app.qrcode.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * Shares most keys with Sales but uses different types for companyInfo (an object, not a string)
 * and paymentProof (a string, not an array). The same payload can therefore parse into one class
 * and fail for the other.
 */
public final class SalesDetail {
    @SerializedName("id")
    private long id;

    @SerializedName("cartId")
    private long cartId;

    @SerializedName("salesDate")
    private String salesDate;

    /**
     * Transient, so every parsed instance starts with null here. It is public, and a Date stored
     * here directly is returned by getSalesDate without any parsing.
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
     * An int, so a fractional value under this key makes Gson fail while parsing, whereas
     * ProductLine keeps its quantity as a double.
     */
    @SerializedName("quantity")
    private int quantity;

    @SerializedName("salesLocation")
    private String salesLocation;

    @SerializedName("gstTaxAmount")
    private double gstTaxAmount;

    @SerializedName("rounding")
    private double rounding;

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
     * Present only in this class; a missing key reads as 0.0 through getDeliveryCharges.
     */
    @SerializedName("deliveryCharges")
    private double deliveryCharges;

    /**
     * Null when the key is absent, so getProductList can return null rather than an empty list.
     */
    @SerializedName("productList")
    private List<ProductLine> productList = null;

    /**
     * A single string here, not a list of payments; a JSON array under this key makes Gson throw
     * while parsing.
     */
    @SerializedName("paymentProof")

    private String paymentProof;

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

    @SerializedName("companyInfo")
    private OutletInfo companyInfo;

    /**
     * Caches the first successful parse of salesDate made by DateUtils.parseIso8601Date. A
     * ParseException or IllegalArgumentException yields null and leaves the cache empty, so the
     * next call tries again; any other exception propagates. For example, a string the parser
     * accepts is parsed once, and every later call returns that same Date object.
     */
    public final Date getSalesDate() {
        if (salesDateValue == null) {
            try {
                salesDateValue = DateUtils.parseIso8601Date(salesDate);
            } catch (ParseException | IllegalArgumentException e) {
                salesDateValue = null;
            }
        }
        return salesDateValue;
    }

    /**
     * Returns null when the payload has no companyInfo object, so callers reading outlet fields
     * must check for it first.
     */
    public final OutletInfo getCompanyInfo() {
        return companyInfo;
    }

    public final String getCurrency() {
        return currency;
    }

    public final double getDeliveryCharges() {
        return deliveryCharges;
    }

    public final String getDigitalCopyUrl() {
        return digitalCopyUrl;
    }

    public final String getExternalSalesId() {
        return externalSalesId;
    }

    public final double getGrandTotal() {
        return grandTotal;
    }

    public final double getGstTaxAmount() {
        return gstTaxAmount;
    }

    public final long getId() {
        return id;
    }

    public final String getOrderNo() {
        return orderNo;
    }

    public final String getPaymentStatus() {
        return paymentStatus;
    }

    public final List<ProductLine> getProductList() {
        return productList;
    }

    public final double getRounding() {
        return rounding;
    }

    public final String getSalesLocation() {
        return salesLocation;
    }

    public final String getStatus() {
        return status;
    }

    public final double getSubTotal() {
        return subTotal;
    }

    public final double getTotalPointAdjustment() {
        return totalPointAdjustment;
    }

    /**
     * Outlet details nested under companyInfo. Every value, latitude, longitude and dates
     * included, is kept as a raw string, so no numeric or date parsing happens here. No code in
     * this class reads these fields; Gson sets them by reflection.
     */
    public static final class OutletInfo {
        @SerializedName("areaCode")
        private String areaCode;

        @SerializedName("printedName")
        private String printedName;

        @SerializedName("printedAddress")
        private String printedAddress;

        @SerializedName("mainContactEmail")
        private String mainContactEmail;

        @SerializedName("mainContact")
        private String mainContact;

        @SerializedName("mainContactTel")
        private String mainContactTel;

        @SerializedName("registrationNumber")
        private String registrationNumber;

        @SerializedName("gstRegistrationNumber")
        private String gstRegistrationNumber;

        @SerializedName("outletType")
        private String outletType;

        @SerializedName("locationEntity")
        private String locationEntity;

        @SerializedName("outletLocation")
        private String outletLocation;

        @SerializedName("fax")
        private String fax;

        @SerializedName("outletOwnership")
        private String outletOwnership;

        @SerializedName("branchCode")
        private String branchCode;

        @SerializedName("branchCreatedDate")
        private String branchCreatedDate;

        @SerializedName("branchCompletionDate")
        private String branchCompletionDate;

        @SerializedName("branchCreatedBy")
        private String branchCreatedBy;

        @SerializedName("branchOpeningDate")
        private String branchOpeningDate;

        @SerializedName("financialDimension")
        private String financialDimension;

        @SerializedName("branchGroup")
        private String branchGroup;

        @SerializedName("ownershipStatus")
        private String ownershipStatus;

        @SerializedName("branchRental")
        private String branchRental;

        @SerializedName("branchSize")
        private String branchSize;

        @SerializedName("locationLatitude")
        private String locationLatitude;

        @SerializedName("locationLongitude")
        private String locationLongitude;

        @SerializedName("weatherLocation")
        private String weatherLocation;

        /**
         * The payload key is projetCode while the field is projectCode. Changing the annotation
         * string to match the field name would stop the value from being read.
         */
        @SerializedName("projetCode")
        private String projectCode;
    }

    /**
     * One product line of the sale. Its quantity is a double, so a fraction such as 0.5 keeps its
     * value. Getters exist only for productName, quantity, salesPrice and subTotalPrice.
     */
    public static final class ProductLine {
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

        public final String getProductName() {
            return productName;
        }

        public final double getQuantity() {
            return quantity;
        }

        public final double getSalesPrice() {
            return salesPrice;
        }

        /**
         * Returned exactly as parsed; nothing here checks it against salesPrice times quantity.
         */
        public final double getSubTotalPrice() {
            return subTotalPrice;
        }
    }
}
