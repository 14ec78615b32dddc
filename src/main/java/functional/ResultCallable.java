package functional;

import java.util.concurrent.Callable;

/**
 * A task that returns a result and may throw an exception.
 */
public interface ResultCallable<R> extends Callable<R> {


}
