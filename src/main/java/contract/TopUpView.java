package contract;

/**
 * The top-up screen, as the payment presenter and its observers hold it (they cast it to the
 * fragment to reach its dialog and host callback).
 */
public interface TopUpView {
}
