/*
 * Keeps a HashMap from key to linked node beside the ordered list, so lookup, containment and
 * insert-if-absent avoid the base class's linear scan. New nodes come from the base addEntry and
 * are then indexed, and removal unlinks through the base class before the key leaves the index.
 */
package app.cache2;

import java.util.HashMap;

public final class IndexedOrderedMap<K, V> extends OrderedMap<K, V> {

    public HashMap<K,Node<K, V>> index;

    public IndexedOrderedMap() {
        this.index = new HashMap<K,Node<K, V>>();
    }

    @Override
    public final V putIfAbsent(K key, V value) {
        final Node<K, V> currentEntry = findEntry(key);
        if (currentEntry != null) {
            return currentEntry.value;
        }
        final Node<K, V> newEntry = addEntry(key, value);
        index.put(key, newEntry);
        return null;
    }

    @Override
    public final V remove(K key) {
        // The base remove locates the node through the overridden findEntry, which reads this
        // index, so the key must leave the index only afterwards.
        final V removedElement = super.remove(key);
        index.remove(key);
        return removedElement;
    }

    public final boolean contains(K key) {
        return index.containsKey(key);
    }

    @Override
    public final Node<K, V> findEntry(K key) {
        return index.get(key);
    }
}
