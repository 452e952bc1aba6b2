/*
 * Mutable pair of an integer index and a float value.
 */
package app.util;

public class IndexedValue {

  public int index;

  public float value;

  public IndexedValue(int index, float value) {
    this.index = index;
    this.value = value;
  }
}
