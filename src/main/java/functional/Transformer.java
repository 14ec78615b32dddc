package functional;

/**
 * A transformation function.
 */
public interface Transformer<T, R> {

    /**
     * Applies this function to the given argument.
     */
    R transform(T aValue);

}
