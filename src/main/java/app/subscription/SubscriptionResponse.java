package app.subscription;

/**
 * The app-version gateway's answer for this package, mapped from remote.ResponseDto and cached by
 * app.cache.ResultCache; any part may be null.
 */
public final class SubscriptionResponse {
    public final HeaderDto header;
    public final DetailDto detail;
    public final CustomerDto customer;
    public final AccountDto account;
    public final SummaryDto summary;

    /**
     * Every part is set once, so one cached answer can be shared by several screens.
     */
    public SubscriptionResponse(HeaderDto header, DetailDto detail, CustomerDto customer, AccountDto account, SummaryDto summary) {
        this.header = header;
        this.detail = detail;
        this.customer = customer;
        this.account = account;
        this.summary = summary;
    }
}
