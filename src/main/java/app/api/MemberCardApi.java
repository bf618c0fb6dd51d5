package app.api;

import java.util.List;
import jf.p;
import membercard.RemoteLabelledValue;
import membercard.RemoteRewardGroup;
import membercard.RemoteTransaction;
import ni.f;
import ni.i_2;
import ni.k_2;
import ni.s_2;

public interface MemberCardApi {

    /**
     * The token travels as a "token" header on every call, not as a query parameter.
     */
    @f("MemberCards")
    p<List<RemoteRewardGroup>> getMemberCards
            (@i_2("token") String token);

    /**
     * The card number fills the {cardNo} path segment, so it must be a valid path value.
     */
    @k_2("Content-Type: application/json")
    @f("MemberCards/{cardNo}/Transactions")
    p<List<RemoteTransaction>>
    getCardTransactions(@i_2("token") String token, @s_2("cardNo") String cardNo);

    /**
     * Returns transactions across all cards, unlike the per-card call above.
     */
    @k_2("Content-Type: application/json")
    @f("MemberCards/Transactions")
    p<List<RemoteTransaction>>
    getTransactions(@i_2("token") String token);

    @k_2("Content-Type: application/json")
    @f("MemberCards/ExpiringCredits")
    p<RemoteLabelledValue>
    getExpiringCredits(@i_2("token") String token);

}
