/*
 * Holds three spacing resource ids, each assigned once in the static initializer at class load.
 */
package resourceids;

public final class SpacingIds {
  public static final int spacingSmall;

  public static final int spacingMedium;

  public static final int spacingLarge;

  static {
    spacingSmall = 2131165397;
    spacingMedium = 2131165398;
    spacingLarge = 2131165399;
  }
}
