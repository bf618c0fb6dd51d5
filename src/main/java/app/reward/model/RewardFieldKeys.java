/*
 * Holds one shared array of three feedback content parts: message, title and username, in that
 * order.
 */
package app.reward.model;

import content.FeedbackContentPart;

public final class RewardFieldKeys {

    /**
     * The message, title and username fields.
     */
    public static final FeedbackContentPart[] fields = new FeedbackContentPart[] {
            FeedbackContentPart.MESSAGE,
            FeedbackContentPart.TITLE,
            FeedbackContentPart.USERNAME
    };
}
