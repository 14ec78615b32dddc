/*
 * Sets a TimerHandler's repository field directly from outside the class.
 */
package timer;

import repository.AppRepository;

public final class TimerHandlerInjector {
    public static void injectRepository(TimerHandler instance, AppRepository repository) {
        instance.repository = repository;
    }
}
