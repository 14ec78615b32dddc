// Stand-in for the consent SDK (Google's User Messaging Platform under other names): debug settings (test geography and devices).
package consent;

import android.content.Context;

public final class ConsentDebugSettings {

    static final int DEBUG_GEOGRAPHY_EEA = 1;

    final int debugGeography;

    private ConsentDebugSettings(int debugGeography) {
        this.debugGeography = debugGeography;
    }

    public static final class ConsentDebugSettingsBuilder {

        private int debugGeography;

        public ConsentDebugSettingsBuilder(Context context) {
        }

        public ConsentDebugSettingsBuilder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        /** Test devices matter only to a real consent service. */
        public ConsentDebugSettingsBuilder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography);
        }
    }
}
