// Stand-in for the consent SDK (Google's User Messaging Platform under other names): the parameters of a consent info update.
package consent;

public final class ConsentRequestParameters {

    private final ConsentDebugSettings debugSettings;

    private ConsentRequestParameters(ConsentDebugSettings debugSettings) {
        this.debugSettings = debugSettings;
    }

    /** The debug geography asked for, 0 when none. */
    int getDebugGeography() {
        return debugSettings == null ? 0 : debugSettings.debugGeography;
    }

    public static final class ConsentRequestParametersBuilder {

        private ConsentDebugSettings debugSettings;

        public ConsentRequestParametersBuilder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
            this.debugSettings = debugSettings;
            return this;
        }

        /** Age tagging matters only to a real consent service. */
        public ConsentRequestParametersBuilder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(debugSettings);
        }
    }
}
