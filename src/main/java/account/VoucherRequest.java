/*
 * Gson request body carrying one voucher number, written under the "voucherNumber" key.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class VoucherRequest {
    @SerializedName("voucherNumber")
    private String voucherNumber;

    public VoucherRequest(String voucherNumber) {
        this.voucherNumber = voucherNumber;
    }
}
