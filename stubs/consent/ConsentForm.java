// Stand-in for the consent SDK (Google's User Messaging Platform under other names): the consent form; showing it ends with the user's answer (dismissed, consent obtained).
package consent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentForm {

    public interface ConsentFormListener {
        /** formError is null when the form was shown and answered. */
        void onConsentFormDismissed(ConsentFormError formError);
    }

    private final ConsentInformation consentInformation;

    ConsentForm(ConsentInformation consentInformation) {
        this.consentInformation = consentInformation;
    }

    public void show(Activity activity, ConsentFormListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            consentInformation.onFormDismissed();
            listener.onConsentFormDismissed(null);
        });
    }
}
