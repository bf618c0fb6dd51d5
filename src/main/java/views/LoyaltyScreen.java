package views;

/** The client-binding lookup screen, as its presenter knows it. */
public interface LoyaltyScreen {
}
