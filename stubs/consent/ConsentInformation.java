// Stand-in for the consent SDK (Google's User Messaging Platform under other names): the consent status; an update reports the status and form availability the stand-in is set to.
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

    /**
     * What an update reports. There is no consent service here; by default the user is outside
     * the regions that need consent (the callers' debug geography), so no form is offered.
     */
    private static int reportedStatus = ConsentStatus.NOT_REQUIRED;
    private static boolean reportedFormAvailable = false;

    private int consentStatus = ConsentStatus.UNKNOWN;
    private boolean consentFormAvailable = false;

    ConsentInformation() {
    }

    /** Sets the status and form availability that later updates report (for tests). */
    public static synchronized void setReportedConsent(int status, boolean formAvailable) {
        reportedStatus = status;
        reportedFormAvailable = formAvailable;
    }

    /** The answer comes later on the main thread, through the success listener, as in the SDK. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (ConsentInformation.class) {
                consentStatus = reportedStatus;
                consentFormAvailable = reportedFormAvailable;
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
        synchronized (ConsentInformation.class) {
            reportedStatus = ConsentStatus.OBTAINED;
            consentStatus = ConsentStatus.OBTAINED;
        }
    }
}
