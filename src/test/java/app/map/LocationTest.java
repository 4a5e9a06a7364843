package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.map.AMapResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Location (JS map:/location): AMapManager gives the top activity one AMapHelper, and a fix the
 * AMap client reports reaches the caller with the GCJ-02 values and their BD-09 conversion.
 * The AMap engine itself is not started (it would ask AMap's servers).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class LocationTest {

    @Test
    public void fixReachesCallerConvertedToBd09() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<AMapResult> result = new AtomicReference<>();
        AMapHelper helper = AMapManager.getInstance().getOrCreateHelper(result::set);
        assertNotNull(helper);
        assertEquals(activity, helper.activity);

        AMapLocation fix = new AMapLocation("lbs");
        fix.setErrorCode(0);
        fix.setLongitude(116.397428);
        fix.setLatitude(39.90923);
        fix.setAddress("Beijing");
        helper.locationListener.onLocationChanged(fix);

        AMapResult r = result.get();
        assertTrue(r.isSuccess());
        assertEquals(116.397428, r.getLongitudeGaode(), 1e-9);
        assertEquals("Beijing", r.getAddress());
        // BD-09 lies about 0.0065 east and 0.006 north of GCJ-02 around Beijing.
        assertEquals(116.4039, r.getLongitude(), 0.001);
        assertEquals(39.9152, r.getLatitude(), 0.001);
    }
}
