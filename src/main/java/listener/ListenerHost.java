package listener;

import android.content.SharedPreferences;

import javax.inject.Inject;

import repository.AppRepository;

/**
 * Holds the repository and preferences AppComponent.injectListener fills in. No code creates it or reads
 * them: the token reports it could make are sent by the messaging service and the home page presenter.
 */
public class ListenerHost {
    @Inject
    AppRepository repository;
    @Inject
    SharedPreferences preferences;
}
