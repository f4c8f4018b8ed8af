/*
 * Shows WebPayFragment in a bare activity, fills in the amount and the agreement, presses continue
 * and reads the HTML form loaded into its WebView. It then hands the WebView client a success
 * redirect and checks the success view and the analytics event.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import analytics.AnalyticsHub;
import app.settings.AppSettings;
import com.balance.by.R;
import com.my.tracker.MyTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPayFragmentTest {

    @Test
    public void postsTheSignedFormAndReportsThePayment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Analytics and settings are set up before the fragment is shown.
        new AnalyticsHub(activity.getApplication());
        AppSettings.getInstance(activity);
        WebPayFragment fragment = WebPayFragment.newInstance(null, "+375291234567", "403931", "3");
        fragment.show(activity.getSupportFragmentManager(), "webPay");
        shadowOf(Looper.getMainLooper()).idle();
        View view = fragment.getView();
        // The number "+375291234567" is shown without "+375", as "291234567", and the same value
        // goes into the form's wsb_service_account field.
        assertEquals("291234567", ((EditText) view.findViewById(R.id.payment_for)).getText().toString());
        ((EditText) view.findViewById(R.id.web_pay_amount)).setText("5");
        ((CheckBox) view.findViewById(R.id.web_pay_agreement_checkbox)).setChecked(true);
        assertTrue(view.findViewById(R.id.continue_btn).performClick());
        WebView webView = view.findViewById(R.id.web_pay_webview);
        // The form reaches the WebView as loaded data rather than a URL, so its fields are checked
        // in that string.
        String form = shadowOf(webView).getLastLoadData().data;
        assertTrue(form.contains("name=\"wsb_service_account\" value=\"291234567\""));
        assertTrue(form.contains("name=\"wsb_total\" value=\"5\""));
        assertTrue(form.contains("name=\"wsb_signature\""));
        // A success URL carrying wsb_tid is passed to shouldOverrideUrlLoading, as if the page had
        // redirected there.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://paydesk.example/success?wsb_tid=1");
        assertEquals(View.VISIBLE, view.findViewById(R.id.web_pay_success_layout).getVisibility());
        assertTrue(MyTracker.events.contains("paymentDone"));
    }
}
