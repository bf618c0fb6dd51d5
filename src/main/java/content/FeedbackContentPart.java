package content;

/**
 * The parts of a feedback e-mail's body, in the order the configuration lists them.
 */
public enum FeedbackContentPart {
    /**
     * The configuration sets the order; declaration order sets none.
     */
    TITLE, USERNAME, PHONE_NO, ACCOUNT_TYPE, MESSAGE
}
