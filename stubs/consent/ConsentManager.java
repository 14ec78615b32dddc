// Stand-in for the consent SDK (Google's User Messaging Platform under other names): no consent service here; it hands out the consent information and loads the form when an update offered one.
package consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ConsentManager {

    private static ConsentInformation consentInformation;

    private ConsentManager() {
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(ConsentFormError formError);
    }

    /** One ConsentInformation per process, as in the SDK. */
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    /**
     * The form loads when the last update said one is available, else the failure listener is
     * told. The answer comes later on the main thread, as in the SDK.
     */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        ConsentInformation information = getConsentInformation(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (information.isConsentFormAvailable()) {
                successListener.onConsentFormLoadSuccess(new ConsentForm(information));
            } else {
                failureListener.onConsentFormLoadFailure(
                        new ConsentFormError("No available form can be built."));
            }
        });
    }
}
