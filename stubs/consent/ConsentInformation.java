// Stand-in for the consent SDK (Google's User Messaging Platform under other names): the consent status; an update works the status and form availability out from the request's debug geography.
package consent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(ConsentFormError formError);
    }

    private int consentStatus = ConsentStatus.UNKNOWN;
    private boolean consentFormAvailable = false;

    ConsentInformation() {
    }

    /**
     * There is no consent service here: the answer follows the request's debug geography (1, the
     * EEA, needs consent and offers a form; any other needs none), unless consent was already
     * obtained. It comes later on the main thread, through the success listener, as in the SDK.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        boolean inEea = params.getDebugGeography() == ConsentDebugSettings.DEBUG_GEOGRAPHY_EEA;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (consentStatus != ConsentStatus.OBTAINED) {
                consentStatus = inEea ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
                consentFormAvailable = inEea;
            }
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public boolean isConsentFormAvailable() {
        return consentFormAvailable;
    }

    /** The user answered the form: consent is obtained, in this and later updates. */
    void onFormDismissed() {
        consentStatus = ConsentStatus.OBTAINED;
    }
}
