package host;

/** Host of the resend-verification screen. */
public interface AuthMethodListener {
}
