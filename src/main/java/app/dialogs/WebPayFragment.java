/*
 * Shows a full-screen dialog that collects a payment amount and an account number, builds a signed
 * HTML form that submits itself, and posts it to the payment gateway inside an embedded WebView.
 * Static tables are keyed by provider type: they mark which providers take a phone number and
 * which get a region picker, and each region entry carries the service number to submit.
 * onViewCreated must run first, because it reads the arguments, binds every view field and
 * installs the listeners that later handlers use. The continue button calls submitPayment.
 * PayWebViewClient then watches the WebView's navigation and either switches to the success screen
 * or dismisses the dialog.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import analytics.AnalyticsHub;
import app.ads.AdUtils;
import app.settings.AdHelper;
import app.settings.AppSettings;
import com.balance.by.R;
import device.DeviceIdProvider;
import images.ImageLoader;
import security.SignatureHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebPayFragment extends FullScreenDialogFragment implements AdapterView.OnItemSelectedListener {
    public static Map<String, String> serviceIds = new HashMap<>();
    /**
     * Maps a provider type key to the regions offered in the spinner. A provider with no entry or
     * an empty list gets no picker and keeps the service number passed in its arguments.
     */
    public static Map<String, List<RegionItem>> regionsByProvider = new HashMap<>();
    /**
     * Provider keys whose account is a phone number. Membership switches the account field to
     * phone input and makes readArguments strip the country prefix from the default number.
     */
    public static Set<String> phoneBasedProviders = new HashSet<>();

    static {
        // Phone number based
        phoneBasedProviders.add("4");
        phoneBasedProviders.add("3");
        phoneBasedProviders.add("23");
        phoneBasedProviders.add("tel_by_mts_api");
        serviceIds.put("4", "391861");
        serviceIds.put("3", "403931");
        serviceIds.put("23", "403931");
        serviceIds.put("tel_by_mts_api", "403931");
        serviceIds.put("5", "4342161");
        serviceIds.put("18", "412411");
        serviceIds.put("30", "412411");
        serviceIds.put("2", "420561");
        // The first RegionItem argument is the service number submitted when that region is
        // chosen, and the second is the spinner text. Provider "10" has a single region, so its
        // spinner shows one entry.
        List<RegionItem> minskRegion = new ArrayList<>();
        minskRegion.add(new RegionItem("10111", "Минск"));
        regionsByProvider.put("10", minskRegion);
        serviceIds.put("10", "10111");
        serviceIds.put("102", "10011");
        List<RegionItem> mtsRegions = new ArrayList<>();
        mtsRegions.add(new RegionItem("14521", "Минск"));
        mtsRegions.add(new RegionItem("10161", "Минская область"));
        mtsRegions.add(new RegionItem("10142", "Брест и Брестская область"));
        mtsRegions.add(new RegionItem("10213", "Витебск и Витебская область"));
        mtsRegions.add(new RegionItem("10234", "Гомель и Гомельская область"));
        mtsRegions.add(new RegionItem("10155", "Гродно и Гродненская область"));
        mtsRegions.add(new RegionItem("10206", "Могилев и Могилевская область"));
        // List order matters: a spinner position is used directly as an index into this list in
        // submitPayment, so position 2 of provider "1" submits "10142".
        regionsByProvider.put("1", mtsRegions);
        serviceIds.put("1", "14521");
    }

    /**
     * The four values go into the argument bundle so they survive fragment recreation, and
     * readArguments reads them back under the same keys. defaultNumber is stored under
     * ARG_BALANCE_ID and becomes the prefilled account number.
     */
    public static WebPayFragment newInstance(String providerIconUrl, String defaultNumber, String serviceNumber, String providerType) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, providerIconUrl);
        args.putString(ARG_BALANCE_ID, defaultNumber);
        args.putString(ARG_SERVICE_NUMBER, serviceNumber);
        args.putString(ARG_PROVIDER_TYPE, providerType);
        WebPayFragment fragment = new WebPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_URL = "ARG_URL";
    private static final String ARG_BALANCE_ID = "ARG_BALANCE_ID";
    private static final String ARG_SERVICE_NUMBER = "ARG_SERVICE_NUMBER";
    private static final String ARG_PROVIDER_TYPE = "ARG_PROVIDER_TYPE";

    private String providerIconUrl;
    private String balanceId;
    private String serviceNumber;
    private WebView webView;
    private String customerId;
    /**
     * True only when the user is logged in and has a non-empty id. It adds the customer id and
     * operation type both to the form and to the signature source, so those two places must stay
     * in step.
     */
    private boolean isRegularPay;
    private EditText amountInput;
    private View progressView;
    private View continueButton;
    private String providerType;
    private ViewGroup adContainer;
    private View formLayout;
    private View successLayout;
    private CheckBox agreementCheckBox;
    private EditText paymentForInput;
    private boolean isPhoneService;
    /**
     * Stays -1 when the provider has no region list. onViewCreated sets it to 0 when the spinner
     * is filled, and onItemSelected updates it.
     */
    private int selectedRegionIndex = -1;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_web_pay;
    }

    /**
     * Expects the bundle built by newInstance. isPhoneService is derived here and is used later
     * for the input type of the account field.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        providerIconUrl = arguments.getString(ARG_URL);
        balanceId = arguments.getString(ARG_BALANCE_ID);
        serviceNumber = arguments.getString(ARG_SERVICE_NUMBER);
        providerType = arguments.getString(ARG_PROVIDER_TYPE);

        isPhoneService = phoneBasedProviders.contains(providerType);

        // A number without the international prefix is kept as it is.
        if (isPhoneService && balanceId.contains("+375")) {
            balanceId = balanceId.substring(balanceId.indexOf("+375") + 4, balanceId.length());
        }
    }

    /**
     * Accepts amounts from 0.1 to 100 inclusive. Empty or non-numeric text throws
     * NumberFormatException and yields false, so "" and "abc" are rejected, "100" passes, and
     * "100.01" and "0.05" fail.
     */
    private boolean isAmountValid() {
        String amountStr = amountInput.getText().toString();
        try {
            Float amount = Float.valueOf(amountStr);
            return amount <= 100 && amount >= 0.1f;
        } catch (NumberFormatException error) {
            return false;
        }

    }

    /**
     * Runs only from the continue button, which updateContinueButton enables only when the amount
     * is valid and the agreement box is checked. The progress view shown here stays visible until
     * PayWebViewClient sees the gateway page finish loading.
     */
    private void submitPayment() {
        progressView.setVisibility(View.VISIBLE);
        // Needed because the generated page submits its form from the body onload handler. Without
        // JavaScript the page would just sit showing the form.
        webView.getSettings().setJavaScriptEnabled(true);

        List<RegionItem> regions = regionsByProvider.get(providerType);
        // A chosen region overwrites the serviceNumber field itself, so the argument value is
        // replaced for the rest of this fragment's life. When there is no list, the index is -1
        // and the argument value is used.
        if (selectedRegionIndex >= 0 && regions != null && !regions.isEmpty() && regions.size() > selectedRegionIndex) {
            serviceNumber = regions.get(selectedRegionIndex).serviceNumber;
        }

        String androidId = new DeviceIdProvider().getDeviceId(getActivity());

        // The millisecond timestamp serves both as the seed and as part of the order number, so
        // each tap produces a new order.
        String orderId = String.valueOf(System.currentTimeMillis());

        String orderNumber;
        // Without a device id only the timestamp goes into the order number; otherwise the full
        // format appends the device id.
        if (TextUtils.isEmpty(androidId)) {
            orderNumber = String.format(getString(R.string.wsb_order_number_format_short), orderId);
        } else {
            orderNumber = String.format(getString(R.string.wsb_order_number_format_full), orderId, androidId);
        }

        String wsbTotal = amountInput.getText().toString();
        String customerAccountNumber = paymentForInput.getText().toString();
        String currency = "BYN";

        String wsbSeed = orderId;
        String wsbStoreId = "YOUR_WEBPAY_STORE_ID";
        String wsbOrderNum = orderNumber;
        String wsbTest = "0";
        String wsbCurrencyId = currency;
        String serviceId = serviceNumber;
        // Signature source: the form fields in order, followed by the secret key
        String values = wsbSeed + wsbStoreId + (isRegularPay ? customerId : "") + wsbOrderNum + wsbTest + wsbCurrencyId + wsbTotal + serviceId + customerAccountNumber + (isRegularPay ? "regular_pay" : "") + "YOUR_WEBPAY_SECRET_KEY";
        // The store id and test flag here are the same literals that buildPaymentForm writes into
        // the form. Changing one place without the other makes the signature disagree with the
        // posted fields. When isRegularPay is false, the optional parts add nothing, matching the
        // fields the form then omits.
        String signatureString = SignatureHelper.sign(values);

        // wsbTotal is passed twice, as the price of the single invoice item and as the order
        // total. With quantity 1 the item sum always equals the total.
        String postData = buildPaymentForm(wsbSeed, wsbOrderNum, wsbCurrencyId, wsbTotal, wsbTotal, signatureString, serviceId, customerAccountNumber);

        // A new client is installed on every submit before the page is loaded, so the navigation
        // callbacks already apply to this form's post.
        webView.setWebViewClient(new PayWebViewClient());
        webView.loadData(postData, "text/html", null);
    }

    @NonNull
    private String buildPaymentForm(String wsbSeed, String wsbOrderNum, String wsbCurrencyId, String wsbItemPrice, String wsbTotal, String signatureString, String serviceId, String customerAccountNumber) {
        return "<html><head>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" +
                "<title>HTML Document</title>" +
                "</head><body onload=\"document.wsbform.submit();\">\n" +
                "<form action=\"https://payment.webpay.by/services\" method=\"post\" name=\"wsbform\">\n" +
                "<input type=\"hidden\" name=\"*scart\">\n" +
                "<input type=\"hidden\" name=\"wsb_version\" value=\"2\">\n" +
                "<input type=\"hidden\" name=\"wsb_seed\" value=\"" + TextUtils.htmlEncode(wsbSeed) + "\">\n" +
                "<input type=\"hidden\" name=\"wsb_storeid\" value=\"" + "YOUR_WEBPAY_STORE_ID" + "\" >\n" +
                "<input type=\"hidden\" name=\"wsb_order_num\" value=\"" + TextUtils.htmlEncode(wsbOrderNum) + "\" >\n" +
                "<input type=\"hidden\" name=\"wsb_test\" value=\"" + "0" + "\" >\n" +
                "<input type=\"hidden\" name=\"wsb_currency_id\" value=\"" + TextUtils.htmlEncode(wsbCurrencyId) + "\" >\n" +
                "<input type=\"hidden\" name=\"wsb_total\" value=\"" + TextUtils.htmlEncode(wsbTotal) + "\" >\n" +
                (isRegularPay ? "<input type=\"hidden\" name=\"wsb_customer_id\" value=\"" + TextUtils.htmlEncode(customerId) + "\" >\n" : "") +
                (isRegularPay ? "<input type=\"hidden\" name=\"wsb_operation_type\" value=\"regular_pay\">\n" : "") +
                "<input type=\"hidden\" name=\"wsb_signature\" value=\"" + TextUtils.htmlEncode(signatureString) + "\" >\n" +
                "<input type=\"hidden\" name=\"wsb_language_id\" value=\"russian\">\n" +
                "<input type=\"hidden\" name=\"wsb_return_url\" value=\"" + "http://paydesk.example/success" + "\">\n" +
                "<input type=\"hidden\" name=\"wsb_cancel_return_url\" value=\"" + "http://paydesk.example/cancel" + "\">\n" +
                "<input type=\"hidden\" name=\"wsb_notify_url\" value=\"" + "http://paydesk.example/notify" + "\">\n" +
                "<input type=\"hidden\" name=\"wsb_invoice_item_name[0]\" value=\"Товар 1\">\n" +
                "<input type=\"hidden\" name=\"wsb_invoice_item_quantity[0]\" value=\"1\">\n" +
                "<input type=\"hidden\" name=\"wsb_invoice_item_price[0]\" value=\"" + TextUtils.htmlEncode(wsbItemPrice) + "\">\n" +
                "<input type=\"hidden\" name=\"wsb_service_number\" value=\"" + TextUtils.htmlEncode(serviceId) + "\">" +
                "<input type=\"hidden\" name=\"wsb_service_account\" value=\"" + TextUtils.htmlEncode(customerAccountNumber) + "\">" +
                "<input type=\"submit\" value=\"Buy\">\n" +
                "</form></body></html>";
    }

    /**
     * Builds the text part, a space and the link part. Only the link part gets the color,
     * underline and click spans: from the text part's length plus one (for the space) to the end,
     * so a 20-character text part gives spans from 21 to the end. LinkMovementMethod is what lets
     * the ClickableSpan receive taps.
     */
    private void setupAgreementText(TextView termsText) {
        String agreementTextPart = getString(R.string.web_pay_dialog_payment_agreement_text_part);
        String agreementLinkPart = getString(R.string.web_pay_dialog_payment_agreement_link_part);
        final String agreementUrl = getString(R.string.web_pay_agreement_url);
        SpannableStringBuilder termsSpannable = new SpannableStringBuilder(agreementTextPart);
        termsSpannable.append(" ").append(agreementLinkPart);
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AdHelper.openUrl(getActivity(), agreementUrl);
            }
        };
        int start = (agreementTextPart.length() + 1);
        int end = termsSpannable.length();
        termsSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.web_pay_terms_agreement_text_color)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        termsSpannable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsSpannable.setSpan(termsSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(termsSpannable);
    }

    /**
     * Binds continueButton and agreementCheckBox, which updateContinueButton dereferences, so this
     * must run before the amount watcher is added in onViewCreated. Tapping the surrounding
     * agreement layout toggles the box, which fires the checked listener and re-evaluates the
     * button.
     */
    private void setupListeners(View view) {
        continueButton = view.findViewById(R.id.continue_btn);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPayment();
            }
        });
        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        agreementCheckBox = view.findViewById(R.id.web_pay_agreement_checkbox);
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateContinueButton();
            }
        });

        view.findViewById(R.id.web_pay_agreement_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AdUtils.showBottomBanner(activity, R.id.ad_layout);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppSettings settings = AppSettings.peekInstance();
        customerId = settings.getUserSNId();
        isRegularPay = settings.isUserSNLoggedIn() && !TextUtils.isEmpty(customerId);
        readArguments();

        TextView termsText = view.findViewById(R.id.web_pay_agreement_title);
        setupAgreementText(termsText);

        FragmentActivity activity = getActivity();
        if (!TextUtils.isEmpty(providerIconUrl) && activity != null) {
            ImageView providerIcon = view.findViewById(R.id.provider_icon);
            ImageLoader.getInstance(activity).load(providerIconUrl, providerIcon);
        }

        paymentForInput = view.findViewById(R.id.payment_for);
        paymentForInput.setText(balanceId);
        if (isPhoneService) {
            paymentForInput.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        setupListeners(view);

        webView = view.findViewById(R.id.web_pay_webview);
        amountInput = view.findViewById(R.id.web_pay_amount);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateContinueButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        progressView = view.findViewById(R.id.web_pay_progress);

        TextView amountTitle = view.findViewById(R.id.web_pay_amount_title);
        View regionLayout = view.findViewById(R.id.variants_layout);
        Spinner spinner = view.findViewById(R.id.variants_spinner);
        final List<RegionItem> regions = regionsByProvider.get(providerType);
        // The region picker appears only for a non-empty list, and then the amount title uses its
        // short variant. Index 0 is preselected so a submit without touching the spinner still
        // uses the first region's service number.
        if (regions != null && !regions.isEmpty()) {
            regionLayout.setVisibility(View.VISIBLE);
            ArrayAdapter<RegionItem> regionItemArrayAdapter = new RegionAdapter(activity);
            regionItemArrayAdapter.addAll(regions);
            regionItemArrayAdapter.setDropDownViewResource(R.layout.item_layout_drop_down);
            spinner.setAdapter(regionItemArrayAdapter);
            amountTitle.setText(R.string.web_pay_dialog_payment_sum_short);
            selectedRegionIndex = 0;
            spinner.setSelection(selectedRegionIndex);
            spinner.setOnItemSelectedListener(this);
            Drawable spinnerBg = spinner.getBackground();
            if (spinnerBg != null) {
                spinnerBg.setColorFilter(-2565928, PorterDuff.Mode.MULTIPLY);
            }
        } else {
            amountTitle.setText(R.string.web_pay_dialog_payment_sum);
        }
        trackEvent("paymentDialog");

        TextView adOff = view.findViewById(R.id.web_pay_success_switch_off_link);
        SpannableString spanString = new SpannableString(getString(R.string.web_pay_success_switch_ad_off));
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        adOff.setText(spanString);
        adOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdHelper.turnAdsOff(activity);
            }
        });
        // The ads-off link is made visible only for users without the pro version; otherwise it
        // keeps the visibility the layout gives it.
        if (!AppSettings.peekInstance().hasProVersion(activity)) {
            adOff.setVisibility(View.VISIBLE);
        }

        view.findViewById(R.id.web_pay_success_continue_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // These views are used only by showAd and PayWebViewClient, which run after a submit, so
        // binding them last in this method is enough.
        successLayout = view.findViewById(R.id.web_pay_success_layout);
        formLayout = view.findViewById(R.id.web_pay_form_layout);
        adContainer = view.findViewById(R.id.web_pay_ad);
    }

    private void trackEvent(String event) {
        AnalyticsHub.current.reportEvent(event);
    }

    /**
     * Called on every amount text change and checkbox toggle; both conditions must hold to enable
     * the button.
     */
    private void updateContinueButton() {
        continueButton.setEnabled(isAmountValid() && agreementCheckBox.isChecked());
    }

    /**
     * Fills the ad container that sits in the success layout, which shouldOverrideUrlLoading
     * reveals right after this call.
     */
    private void showAd() {
        AdUtils.showBanner(getActivity(), adContainer);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedRegionIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Pairs a submitted service number with the label shown in the region spinner; both fields are
     * read directly by the enclosing class.
     */
    private static class RegionItem {

        private final String serviceNumber;
        private final String label;

        RegionItem(String serviceNumber, String label) {
            this.serviceNumber = serviceNumber;
            this.label = label;
        }
    }

    /**
     * RegionItem has no toString, so both the closed view and the drop-down rows set their text
     * from label explicitly. This relies on the item layouts having a TextView as the root view.
     */
    private class RegionAdapter extends ArrayAdapter<RegionItem> {
        RegionAdapter(@NonNull Context context) {
            super(context, R.layout.item_layout_spinner);
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View dropRootView = super.getDropDownView(position, convertView, parent);
            RegionItem item = getItem(position);
            if (dropRootView instanceof TextView && item != null) {
                ((TextView) dropRootView).setText(item.label);
            }
            return dropRootView;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View dropRootView = super.getView(position, convertView, parent);
            RegionItem item = getItem(position);
            if (dropRootView instanceof TextView && item != null) {
                ((TextView) dropRootView).setText(item.label);
            }
            return dropRootView;
        }
    }

    private class PayWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The self-submitting form page is loaded from data, so its own finish never matches
            // this URL. Only when the posted gateway page finishes is the progress hidden and the
            // WebView shown in place of the form.
            if ("https://payment.webpay.by/services".equals(url)) {
                progressView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                formLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (errorCode == ERROR_TIMEOUT) {
                trackEvent("failToLoadWebpay");
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            FragmentActivity activity = getActivity();
            if (url == null || activity == null) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            if (url.contains("http://paydesk.example/success")) {
                showAd();
                webView.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                formLayout.setVisibility(View.GONE);
                // Reports the provider type with the raw amount text as typed, not a parsed
                // number.
                AnalyticsHub.current.trackPaymentDone(providerType, amountInput.getText().toString());
            } else if (url.contains("http://paydesk.example/cancel")) {
                Toast.makeText(activity, R.string.web_pay_error_while_paying, Toast.LENGTH_SHORT).show();
                dismiss();
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (error != null && error.getErrorCode() == ERROR_TIMEOUT) {
                trackEvent("failToLoadWebpay");
            }
        }
    }
}
