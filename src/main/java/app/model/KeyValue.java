/*
 * Mutable pair of key and value strings, both publicly reassignable after construction.
 */
package app.model;

public final class KeyValue {
  public String key;
  public String value;

  public KeyValue(String key, String value) {
    this.key = key;
    this.value = value;
  }
}
