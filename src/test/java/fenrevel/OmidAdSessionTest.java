/*
 * Runs a session through prepare, attachView and finish on one WebView, once enabled and once
 * disabled. finish must give 1000 when the session is enabled and 0 when it is disabled.
 */
package fenrevel;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OmidAdSessionTest {

    @Test
    public void measuresAWebViewOnlyWhenEnabled() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        for (boolean enabled : new boolean[] {true, false}) {
            OmidAdSession session = new OmidAdSession.Factory().create(enabled);
            session.prepare();
            session.attachView(webView);
            assertEquals(enabled ? 1000 : 0, session.finish());
        }
    }
}
