/*
 * Wraps a CardApi as the Source that the item mappers are built with.
 */
package app.cards.mapping;

import cardapi.CardApi;

public final class ApiSource implements Source {

    public final CardApi api;

    public ApiSource(CardApi api) {
        this.api = api;
    }
}
