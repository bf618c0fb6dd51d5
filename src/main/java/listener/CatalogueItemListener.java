package listener;

/** Listener of a catalogue listing's "view all" row. */
public interface CatalogueItemListener {
}
