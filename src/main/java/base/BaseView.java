package base;

/**
 * Common type of the presenter contracts.
 */
public interface BaseView {
}
