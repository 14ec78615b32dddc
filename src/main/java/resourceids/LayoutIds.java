/*
 * Holds one layout resource id, set once when the class loads.
 */
package resourceids;

public final class LayoutIds {
  public static final int layoutId;

  static {
    layoutId = 2130969428;
  }
}
