/*
 * Checks that MyWebChromeClient passes each progress value from a WebView on to the listener given
 * to its constructor, here a list that records every call.
 */
package com.branorex.dictionary;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyWebChromeClientTest {

    @Test
    public void aPageProgressReachesTheListener() {
        List<Integer> progress = new ArrayList<>();
        WebView web = new WebView(RuntimeEnvironment.getApplication());
        web.setWebChromeClient(new MyWebChromeClient(progress::add));
        // Fetches the client back through the WebView's shadow and calls it directly, since
        // Robolectric's WebView loads no page that would report progress.
        Shadows.shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(List.of(60), progress);
    }
}
