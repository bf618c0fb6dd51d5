/*
 * Declares one callback that receives a value and returns nothing.
 */
package app.function2;

public interface ValueConsumer<T> {

    void accept(T t);
}
