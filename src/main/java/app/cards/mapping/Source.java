package app.cards.mapping;

/**
 * What the card mappers and presenters are constructed with (ApiSource).
 */
public interface Source {
}
