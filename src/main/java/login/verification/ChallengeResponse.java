package login.verification;

/** A verification code sent: its serial number and to whom it went. */
public final class ChallengeResponse {
    /**
     * serialNumber is the value the later code check must quote back.
     */
    public final String serialNumber;
    public final String recipient;

    public ChallengeResponse(String serialNumber, String recipient) {
        this.serialNumber = serialNumber;
        this.recipient = recipient;
    }
}
