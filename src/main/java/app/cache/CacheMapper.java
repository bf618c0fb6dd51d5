/*
 * Converts a remote subscription response into the app's SubscriptionResponse and records it in a
 * ResultCache, for use as an RxJava flatMap step. apply copies each present part of the
 * ResponseDto (header, detail, customer, account, summary) field by field into its DTO and
 * assembles them into one response. It then stores that response on the cache with the current
 * time and wraps it in a Single.
 */
package app.cache;

import app.subscription.AccountDto;
import app.subscription.CustomerDto;
import app.subscription.DetailDto;
import app.subscription.HeaderDto;
import app.subscription.SubscriptionResponse;
import app.subscription.SummaryDto;
import java.util.Date;
import java.util.Objects;
import io.reactivex.Single;
import remote.RemoteAccount;
import remote.RemoteCustomer;
import remote.RemoteDetail;
import remote.RemoteHeader;
import remote.RemoteSummary;
import remote.ResponseDto;

public final class CacheMapper implements io.reactivex.functions.Function<Object, Object> {

    public final ResultCache cache;

    public CacheMapper(ResultCache cache) {
        this.cache = cache;
    }

    /**
     * The input must be a ResponseDto, since any other type fails the cast with
     * ClassCastException. The requireNonNull checks on the cache make a mapper built with a null
     * cache fail with NullPointerException before anything is stored.
     */
    @Override
    public final Object apply(Object o) {
        ResponseDto dto = (ResponseDto) o;

        ResultCache resultCache = cache;
        RemoteHeader header = dto.header;
        Objects.requireNonNull(resultCache);
        // A missing part stays null in the result instead of failing, and the four parts below
        // follow the same rule.
        HeaderDto headerDto = header == null ? null : new HeaderDto(header.getTitle(), header.getSubtitle());

        ResultCache resultCache1 = cache;
        RemoteDetail detail = dto.detail;
        Objects.requireNonNull(resultCache1);
        DetailDto detailDto = detail == null ? null : new DetailDto(detail.getTitle(), detail.getSubtitle(), detail.getDescription(), detail.getNote());

        ResultCache resultCache2 = cache;
        RemoteCustomer customer = dto.customer;
        Objects.requireNonNull(resultCache2);
        CustomerDto customerDto = customer == null ? null : new CustomerDto(customer.id, customer.getTitle(),
                customer.getSubtitle(), customer.getDescription(), customer.getNote());

        ResultCache resultCache3 = cache;
        RemoteAccount account = dto.account;
        Objects.requireNonNull(resultCache3);
        AccountDto accountDto = account == null ? null : new AccountDto(account.id, account.getTitle(),
                account.getSubtitle(), account.getDescription(), account.getNote());

        ResultCache resultCache4 = cache;
        RemoteSummary summary = dto.summary;
        Objects.requireNonNull(resultCache4);
        SummaryDto summaryDto = summary == null ? null : new SummaryDto(summary.getTitle(),
                summary.getSubtitle(), summary.getDescription(), summary.getNote());

        SubscriptionResponse subscriptionResponse = new SubscriptionResponse
                (headerDto, detailDto, customerDto, accountDto, summaryDto);

        ResultCache resultCache5 = cache;
        Objects.requireNonNull(resultCache5);
        resultCache5.response = subscriptionResponse;
        // lastFetchTime is static, so this timestamp, in milliseconds since the epoch, is shared
        // by every ResultCache rather than belonging to this one.
        ResultCache.lastFetchTime = (new Date()).getTime();

        return Single.just(subscriptionResponse);
    }
}
