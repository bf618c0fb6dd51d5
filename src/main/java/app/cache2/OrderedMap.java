/*
 * Doubly linked map that keeps insertion order, with immutable entries and a linear key lookup
 * that subclasses may replace. Every iterator it hands out is registered in a weak-keyed listener
 * set, and remove() notifies all of them while the node is still linked, so each iterator can step
 * off that node. The snapshot iterator follows live links and also reaches appended entries. The
 * bounded iterator behind iterator(), equals, hashCode and toString stops at the tail it saw when
 * created.
 */
package app.cache2;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A linked map which keeps insertion order. Iterators handed out by the map
 * are told about removals, so they stay usable while entries are removed.
 *
 * @param <K> the Key type
 * @param <V> the Value type
 */
public class OrderedMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * Called by remove() with the node about to be unlinked, while its prev and next still point
     * at its neighbours.
     */
    public interface RemovalListener<K, V> {

        void onRemove(final Node<K, V> removed);
    }

    /**
     * equals and hashCode dereference both key and value, so these must be non-null for comparison
     * and hashing.
     */
    public static final class Node<K, V> implements Map.Entry<K, V> {

        public final K key;

        public final V value;

        public Node<K, V> prev;

        public Node<K, V> next;

        public Node(final K key, final V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public final boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            final Node<K, V> anotherEntry = (Node<K, V>) obj;
            return this.key.equals(anotherEntry.key)
                    && this.value.equals(anotherEntry.value);
        }

        @Override
        public final K getKey() {
            return this.key;
        }

        @Override
        public final V getValue() {
            return this.value;
        }

        @Override
        public final int hashCode() {
            // Same key-xor-value formula as the Map.Entry hash for non-null key and value.
            return this.key.hashCode() ^ this.value.hashCode();
        }

        /**
         * Entries cannot be modified.
         */
        @Override
        public final V setValue(final V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public final String toString() {
            return this.key + "=" + this.value;
        }
    }

    /**
     * The first next() returns the current head and each later call returns the node after the
     * last one returned, so entries appended during iteration are also reached. The nodes come
     * back through the raw Iterator type.
     */
    public final class SnapshotIterator implements Iterator, RemovalListener<K, V> {

        /**
         * True before the first next(), and again after the last returned node was removed while
         * it had no predecessor, so the next call restarts from head.
         */
        public boolean atStart = true;

        public Node<K, V> current;

        @Override
        public final boolean hasNext() {
            return this.atStart ?
                    head != null : this.current != null && this.current.next != null;
        }

        @Override
        public final Object next() {
            if (atStart) {
                atStart = false;
                current = head;
            } else {
                current = this.current != null ? this.current.next : null;
            }
            return current;
        }

        @Override
        public final void onRemove(Node<K, V> removed) {
            // Example with A, B, C and current B: removing B sets current to A, and next() then
            // yields C once B is unlinked. Removing A instead leaves current null with atStart
            // set, so next() yields the new head B.
            if (removed == current) {
                current = current.prev;
                atStart = current == null;
            }
        }
    }
    /**
     * Yields nodes from cursor to bound inclusive, stepping with retreat; advance steps the other
     * way and only pulls bound back when bound is removed.
     */
    public static abstract class BidirectionalIterator<K, V> implements Iterator, RemovalListener<K, V> {

        public Node<K, V> bound;

        public Node<K, V> cursor;

        public BidirectionalIterator(final Node<K, V> cursor, final Node<K, V> bound) {
            this.bound = bound;
            this.cursor = cursor;
        }

        @Override
        public final void onRemove(final Node<K, V> removed) {
            // The node being removed is the only one left to return, so iteration ends.
            if (bound == removed && removed == cursor) {
                bound = cursor = null;
            }

            // A removed end node is replaced by its neighbour on the cursor side, so iteration
            // still stops among the remaining entries.
            if (bound == removed) {
                bound = advance(bound);
            }

            // A removed cursor moves on to the next node in walking order, which must exist
            // because bound lies further along.
            if (cursor == removed) {
                cursor = cursor != bound && bound != null ? retreat(cursor) : null;
            }
        }

        @Override
        public final boolean hasNext() {
            return cursor != null;
        }

        @Override
        public final Object next() {
            final Node<K, V> _cursor = cursor;
            // Example for iterator() over A, B, C with cursor A and bound C: the calls return A, B
            // and C, and after C the cursor is null, so hasNext is false.
            cursor = cursor != bound && bound != null ? retreat(cursor) : null;
            return _cursor;
        }

        public abstract Node<K, V> advance(final Node<K, V> from);

        public abstract Node<K, V> retreat(final Node<K, V> from);
    }

    /**
     * retreat follows prev, so this walks from cursor toward the head.
     */
    public static final class ForwardIterator<K, V> extends BidirectionalIterator<K, V> {

        public ForwardIterator(final Node<K, V> cursor, final Node<K, V> bound) {
            super(cursor, bound);
        }

        @Override public final Node<K, V> advance(final Node<K, V> from) {
            return from.next;
        }

        @Override public final Node<K, V> retreat(final Node<K, V> from) {
            return from.prev;
        }
    }

    /**
     * retreat follows next, so iterator() walks from head to tail in insertion order.
     */
    public static final class ReverseIterator<K, V> extends BidirectionalIterator<K, V> {

        public ReverseIterator(final Node<K, V> cursor, final Node<K, V> bound) {
            super(cursor, bound);
        }

        @Override
        public final Node<K, V> advance(final Node<K, V> from) {
            return from.prev;
        }

        @Override
        public final Node<K, V> retreat(final Node<K, V> from) {
            return from.next;
        }
    }

    public Node<K, V> head;

    public Node<K, V> tail;

    /**
     * Changed only by addEntry and remove.
     */
    public int size;

    /**
     * Weak keys let iterators that are no longer referenced drop out after garbage collection.
     */
    public WeakHashMap<RemovalListener<K, V>, Boolean> removalListeners;

    public OrderedMap() {
        this.removalListeners = new WeakHashMap<RemovalListener<K, V>, Boolean>();
        this.size = 0;
    }

    /**
     * @param key the key to be find.
     * @return found node, or null when not found.
     */
    public Node<K, V> findEntry(final K key) {
        // The first node in insertion order whose key equals the argument is returned, and a null
        // argument never matches.
        for (Node<K, V> iterator = head; iterator != null; iterator = iterator.next) {
            if (iterator.key.equals(key)) {
                return iterator;
            }
        }
        return null;
    }

    @Override
    public final boolean equals(Object b) {
        if (b == this) {
            return true;
        }
        if (!(b instanceof OrderedMap)) {
            return false;
        }

        final OrderedMap<K, V> otherMap = (OrderedMap<K, V>) b;
        if (this.size != otherMap.size) {
            return false;
        }
        // Both sizes are equal here, and the walk compares node by node in order, so the same
        // entries inserted in a different order are not equal.
        Iterator<Map.Entry<K, V>> thisIter = this.iterator(), thatIter = otherMap.iterator();
        for (; thisIter.hasNext() && thatIter.hasNext(); ) {
            Map.Entry<K, V> thisV = thisIter.next(), thatV = thatIter.next();
            if ((thisV == null && thatV != null) || (thisV != null && !thisV.equals(thatV))) {
                return false;
            }
        }
        return !(thisIter.hasNext() || thatIter.hasNext());
    }

    /**
     * @return an iterator over the entries which stays usable when entries are removed.
     */
    public final SnapshotIterator snapshotIterator() {
        final SnapshotIterator iterator = new SnapshotIterator();
        this.removalListeners.put(iterator, false);
        return iterator;
    }

    @Override
    public final int hashCode() {
        // Summing makes the result independent of order, so equal maps hash alike.
        int hashCode = 0;
        for (final Iterator<Map.Entry<K, V>> iterator = iterator();
             iterator.hasNext();
             ) {
            hashCode += iterator.next().hashCode();
        }
        return hashCode;
    }

    @Override
    public final Iterator<Map.Entry<K, V>> iterator() {
        // bound is fixed to the current tail, so entries appended afterwards are not visited.
        final Iterator<Map.Entry<K, V>> iterator = new ReverseIterator<K, V>(this.head, this.tail);
        this.removalListeners.put((RemovalListener<K, V>) iterator, false);
        return iterator;
    }

    /**
     * Does not check for an existing key and notifies no listener; putIfAbsent is the path that
     * keeps keys unique.
     */
    public final Node<K, V> addEntry(final K key, final V value) {
        final Node<K, V> entry = new Node<K, V>(key, value);
        this.size += 1;
        if (this.tail == null) {
            this.head = entry;
            this.tail = entry;
        } else {
            this.tail.next = entry;
            entry.prev = this.tail;
            this.tail = entry;
        }
        return entry;
    }

    /**
     * A present key keeps its old value, which is returned. Otherwise the pair is appended and
     * null is returned.
     */
    public V putIfAbsent(K key, V value) {
        final Node existingEntry = this.findEntry(key);
        if (existingEntry != null) {
            return (V) existingEntry.value;
        }
        this.addEntry(key, value);
        return null;
    }

    public V remove(final K key) {
        final Node<K, V> entry = this.findEntry(key);
        if (entry == null) {
            return null;
        }

        this.size -= 1;
        // Must run before the relinking below, because onRemove reads entry.prev and entry.next,
        // which are cleared at the end.
        if (!this.removalListeners.isEmpty()) {
            for (final RemovalListener<K, V> listener : this.removalListeners.keySet()) {
                listener.onRemove(entry);
            }
        }
        final Node<K, V> before = entry.prev;
        if (before != null) {
            before.next = entry.next;
        } else {
            this.head = entry.next;
        }
        final Node<K, V> next = entry.next;
        if (next != null) {
            next.prev = before;
        } else {
            this.tail = before;
        }
        entry.next = null;
        entry.prev = null;
        return entry.value;
    }

    @Override
    public final String toString() {
        // Gives for example [a=1, b=2], or [] when the map is empty.
        StringBuilder entries = new StringBuilder("[");
        for (Iterator<Map.Entry<K, V>> iterator = this.iterator();
             iterator.hasNext();
             ) {
            entries.append(iterator.next().toString());
            // append , if there're more to be iterate.
            if (iterator.hasNext()) {
                entries.append(", ");
            }
        }
        return entries.append("]").toString();
    }
}
