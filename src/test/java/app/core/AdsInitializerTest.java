/*
 * Robolectric tests of which ad SDKs AdsInitializer starts for the SIM country, judged from the
 * debug log lines it writes. Before each test the static instance and the log are cleared, so the
 * first getInstance call in each test builds a new instance.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsInitializerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The instance lives for the process; each test starts as a fresh process would. */
    @Before
    public void resetProcess() throws Exception {
        Field instance = AdsInitializer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A static field takes null as its target object.
        instance.set(null, null);
        ShadowLog.clear();
    }

    private void setSimCountry(String iso) {
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso(iso);
    }

    /**
     * Keeps the log order, so the assertions also check which SDK starts first.
     */
    private List<String> sdkStarts() {
        return ShadowLog.getLogsForTag("myDebug").stream()
                .map(item -> item.msg)
                .filter(msg -> msg.startsWith("initialize"))
                .collect(Collectors.toList());
    }

    @Test
    public void russiaStartsYandexOnly() {
        setSimCountry("ru");

        AdsInitializer.getInstance(context);

        assertEquals(List.of("initializeYandexAds called"), sdkStarts());
    }

    @Test
    public void otherCountryStartsAdMobAndAudienceNetworkOncePerProcess() {
        setSimCountry("de");

        AdsInitializer first = AdsInitializer.getInstance(context);
        // Switching to a Yandex country after the instance exists must change nothing: the same
        // object comes back and no Yandex start is logged.
        setSimCountry("ru");
        AdsInitializer second = AdsInitializer.getInstance(context);

        assertSame(first, second);
        assertEquals(List.of("initializeAdMob called", "initializeFacebookAds called"), sdkStarts());
    }
}
