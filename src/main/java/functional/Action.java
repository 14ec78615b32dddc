package functional;

/**
 * A task that returns no value and is intended for side effects.
 */
public interface Action {

    /**
     * Performs the task.
     */
    void call();

}
