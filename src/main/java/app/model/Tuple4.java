/*
 * Immutable holder of four strings, set once by the constructor and read through public final
 * fields in order.
 */
package app.model;

public final class Tuple4 {
  public final String first;
  public final String second;
  public final String third;
  public final String fourth;

  public Tuple4(String first, String second, String third, String fourth) {
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }
}
