/*
 * Checks RegionChecker.isInRegion against a shadowed telephony manager and the default time zone.
 * setUp starts each test outside the region: US network and SIM countries, a GSM phone and a New
 * York zone. tearDown restores the saved default zone so later tests see the original zone.
 */
package app.region;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class RegionCheckerTest {

    /**
     * Captured when the test instance is built, before setUp changes the default.
     */
    private final TimeZone saved = TimeZone.getDefault();
    private final Context context = RuntimeEnvironment.getApplication();
    private ShadowTelephonyManager phone;

    @Before
    public void setUp() {
        phone = shadowOf(context.getSystemService(TelephonyManager.class));
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        phone.setNetworkCountryIso("us");
        phone.setSimCountryIso("us");
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    private boolean inRegion() {
        return RegionChecker.INSTANCE.isInRegion(context);
    }

    @Test
    public void listedNetworkOrSimCountryIsInRegion() {
        assertFalse(inRegion());
        phone.setNetworkCountryIso("de");
        // A listed network country is enough while the phone type is GSM.
        assertTrue(inRegion());
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        // Under CDMA the network country de no longer counts, so with a US SIM the result is
        // false.
        assertFalse(inRegion());
        // Upper-case FR still matches, so the SIM country comparison ignores case.
        phone.setSimCountryIso("FR");
        assertTrue(inRegion());
    }

    @Test
    public void europeanOrShortTimeZoneIsInRegion() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        assertTrue(inRegion());
        // UTC also counts as in region, the short time zone case in the test name.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertTrue(inRegion());
    }
}
