/*
 * Checks the static URLs PlatformConfig holds after app startup, then shows that JSON with debug
 * "true" makes BASE_URL take debugUrl.
 */
package com.sellavia.publicbase.config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PlatformConfigTest {

    @Test
    public void startupReadsConfigJsonAndDebugPicksTheUrl() {
        // MainApplication hands assets/config.json to hzpFoundation before anything else runs.
        assertFalse(PlatformConfig.DEBUG);
        assertEquals("http://127.0.0.1:18080/", PlatformConfig.BASE_URL);
        // %d takes a number when the socket address is built.
        assertEquals("ws://127.0.0.1:18080/websocket/%d", PlatformConfig.WEBSOCKET_URL);

        PlatformConfig.getInstance().setJsonToConfig("{\"config\":{\"debug\":\"true\",\"url\":\"http://a/\",\"debugUrl\":\"http://b/\"}}");
        assertEquals("http://b/", PlatformConfig.BASE_URL);
    }
}
