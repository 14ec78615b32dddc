package functional;

/**
 * A transformation function that takes two arguments.
 */
public interface BiTransformer<T1, T2, R> {

    /**
     * Applies this function to the given arguments.
     */
    R combine(T1 aFirst, T2 aSecond);

}
