/*
 * Parses a fixed JSON text with Gson and checks that each snake_case name reaches its camelCase
 * field of AggregationConfig, including the nested view_limit object and both arrays.
 */
package aggregation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AggregationConfigTest {

    @Test
    public void readsTheConfigurationJsonByItsFieldNames() {
        // The device limit of 3 is parsed but not asserted.
        AggregationConfig config = new Gson().fromJson("{\"enabled\":true,"
                + "\"view_limit\":{\"device\":3,\"wifi\":10,\"mobile\":2},"
                + "\"aggregation_filters\":[\"balance\"],\"aggregation_time_windows\":[60,3600]}",
                AggregationConfig.class);
        assertTrue(config.enabled);
        assertEquals(10, config.viewLimit.wifi);
        assertEquals(2, config.viewLimit.mobile);
        assertArrayEquals(new String[] {"balance"}, config.aggregationFilters);
        // The whole array is compared, so both its order and its length must match.
        assertArrayEquals(new int[] {60, 3600}, config.aggregationTimeWindows);
    }
}
