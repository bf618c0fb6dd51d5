package request;

/**
 * Body of a reward code redemption.
 */
public class RedeemRequest {
    /**
     * Both fields are final, so a request cannot change once built.
     */
    public final String id;
    public final String code;

    public RedeemRequest(String id, String code) {
        this.id = id;
        this.code = code;
    }
}
