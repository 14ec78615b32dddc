// Stand-in for the consent SDK (Google's User Messaging Platform under other names): debug settings (test geography and devices).
package consent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class ConsentDebugSettings {

    private final int debugGeography;
    private final List<String> testDeviceHashedIds;

    private ConsentDebugSettings(int debugGeography, List<String> testDeviceHashedIds) {
        this.debugGeography = debugGeography;
        this.testDeviceHashedIds = testDeviceHashedIds;
    }

    public static final class ConsentDebugSettingsBuilder {

        private int debugGeography;
        private final List<String> testDeviceHashedIds = new ArrayList<>();

        public ConsentDebugSettingsBuilder(Context context) {
        }

        public ConsentDebugSettingsBuilder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        public ConsentDebugSettingsBuilder addTestDeviceHashedId(String hashedId) {
            testDeviceHashedIds.add(hashedId);
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography, new ArrayList<>(testDeviceHashedIds));
        }
    }
}
