package mappers;

import account.UserSerial;
import io.reactivex.functions.Function;
import login.verification.ChallengeResponse;

/** The answer to a code request: the serial that the code check must quote. */
public final class RequestResultMapper implements Function<UserSerial, ChallengeResponse> {
    @Override
    public ChallengeResponse apply(UserSerial serial) {
        // Same mapping that ServiceLocator.xilnexClientBindingLookup does inline; keep the two
        // alike.
        return new ChallengeResponse(serial.getSerialNumber(), serial.getUsername());
    }
}
