/*
 * Dagger factory whose get returns the module's stored application and throws NullPointerException
 * if it is null. Instances come only from create, since the constructor is private.
 */
package di;

import com.calrelia.cellphone.ConApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<ConApplication> {
    private final AppModule module;

    private ApplicationFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ConApplication get() {
        return Preconditions.checkNotNullFromProvides(module.provideApplication());
    }

    public static ApplicationFactory create(AppModule module) {
        return new ApplicationFactory(module);
    }
}
