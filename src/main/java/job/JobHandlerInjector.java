/*
 * Static setter that writes JobHandler's package-visible repository field directly.
 */
package job;

import repository.AppRepository;

public final class JobHandlerInjector {
    public static void injectRepository(JobHandler instance, AppRepository repository) {
        instance.repository = repository;
    }
}
