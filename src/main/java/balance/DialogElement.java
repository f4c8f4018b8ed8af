/*
 * Runs a popup step in a provider script: include and entry children run first to fill
 * dialogParams and headers, then the recognised dialog.* settings are copied into a broadcast that
 * opens the popup. The worker thread then polls until the inner receiver stores the answer in
 * result and clears waiting. These two fields are the only link between the thread that waits and
 * the receiver's thread. Depending on the answer, the remaining children run or handleError or
 * dispatch is called, and processSuccess always runs last.
 */
package balance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.balance.by.R;
import com.zalnodor.balance.BalanceApplication;
import com.zalnodor.balance.receiver.PopupDialogReceiver;

import android.util.Base64;
import app.accounts.backup.ErrorLog;
import app.catalog.ProviderBase;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class DialogElement extends BaseElement {

    /**
     * Holds the dialog.* settings and, for LIST dialogs, the choices as key to value. Insertion
     * order is kept so choices appear in the order they were added. Each recognised dialog.* key
     * is removed once it has been copied into the intent.
     */
    private final Map<String, String> dialogParams = new LinkedHashMap<>();
    /**
     * Extra request headers, used only when a captcha image is downloaded from a URL.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * The answer from the callback. For LIST dialogs it is the value mapped to the chosen key,
     * otherwise the returned text or a dialog.* marker. It is also exposed as this element's raw
     * data.
     */
    private String result;
    /**
     * Set just before the start broadcast and cleared by the receiver. It is volatile so the
     * polling loop sees a change made on the receiver's thread.
     */
    private volatile Boolean waiting = false;
    private DialogResultReceiver dialogReceiver;

    public DialogElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
        setAttribute("type", "LIST");
    }

    /**
     * Runs only the include and entry children, which supply the parameters before the dialog is
     * built. executeChildren skips these same types, so each child runs exactly once.
     */
    private void runInitChildren() throws Exception {
        if (children != null) {
            for (BaseElement child : children) {
                if (child instanceof IncludeElement || child instanceof DialogEntryElement) {
                    child.execute();
                }
            }
        }

    }

    /**
     * Downloads the captcha synchronously with the provider's client and returns the raw bytes.
     * Browser headers are set first, then the element headers; because header() replaces, an
     * element header overrides a browser header with the same name.
     */
    private byte[] loadCaptcha(String captchaUrl) throws IOException {

        StringBuilder log = new StringBuilder();
        Request.Builder requestBuilder = new Request.Builder()
            .url(captchaUrl).get();
        if (!headers.isEmpty()) {
            log.append("HEADERS:").append("\n");
        }
        HttpRequestElement.addBrowserHeaders(requestBuilder);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            requestBuilder.header(header.getKey(), header.getValue());
            log.append("  ").append(header.getKey()).append(" > ").append(header.getValue()).append("\n");
        }

        ErrorLog.add(log.toString());
        Request request = requestBuilder.build();
        OkHttpClient client = getContext().getOkHttpClient();
        return client.newCall(request).execute().body().bytes();
    }

    /**
     * Shows the dialog and waits for its result.
     *
     * @return <code>true</code> if the dialog gave a value and processing
     * may continue, <code>false</code> otherwise.
     */
    private boolean showDialog() throws Exception {
        // The dialog appears only when at least one activity is started or the account status
        // equals 21. Otherwise false is returned before any receiver is registered.
        boolean UIdefined = BalanceApplication.getStartedActivityCount() > 0;

        ProviderBase provider = getContext();

        boolean autoexecute = provider.getAccount().getStatus() == 21;

        if (!UIdefined && !autoexecute) {
            ErrorLog.add("Ignore DIALOG");
            return false;
        }

        // The receiver is registered before the start broadcast, so an answer cannot arrive
        // unheard. It unregisters itself when the first answer comes in.
        dialogReceiver = new DialogResultReceiver();
        provider.getContext().registerReceiver(dialogReceiver,
            new IntentFilter("com.balance.by.receiver.PopupDialogCallbackReceiver"));

        Intent start = new Intent("com.balance.by.receiver.PopupDialogReceiver");
        start.setClass(provider.getContext(), PopupDialogReceiver.class);

        if (dialogParams.containsKey("dialog.title")) {
            start.putExtra("EXTRA_DIALOG_TITLE", dialogParams.get("dialog.title"));
            dialogParams.remove("dialog.title");
        }
        if (dialogParams.containsKey("dialog.message")) {
            start.putExtra("EXTRA_DIALOG_MESSAGE", dialogParams.get("dialog.message"));
            dialogParams.remove("dialog.message");
        }
        // A captcha can be given as a URL, downloaded here, or as Base64 text. Both go into the
        // same extra, so when both are set the Base64 bytes, copied later, win.
        if (dialogParams.containsKey("dialog.captchaUrl")) {
            ErrorLog.add("Captcha URL: " + dialogParams.get("dialog.captchaUrl"));
            byte[] captcha = loadCaptcha(dialogParams.get("dialog.captchaUrl"));
            start.putExtra("EXTRA_DIALOG_CAPTCHA_DATA", captcha);
            dialogParams.remove("dialog.captchaUrl");
        }
        if (dialogParams.containsKey("dialog.captchaData")) {
            ErrorLog.add("Captcha data: " + dialogParams.get("dialog.captchaData"));
            byte[] captcha = Base64.decode(dialogParams.get("dialog.captchaData"), Base64.DEFAULT);
            start.putExtra("EXTRA_DIALOG_CAPTCHA_DATA", captcha);
            dialogParams.remove("dialog.captchaData");
        }
        if (dialogParams.containsKey("dialog.inputType")) {
            start.putExtra("EXTRA_DIALOG_INPUT_TYPE",
                dialogParams.get("dialog.inputType"));
            dialogParams.remove("dialog.inputType");
        }
        // A timeout that does not parse as a long sends no timeout extra.
        if (dialogParams.containsKey("dialog.timeout")) {
            try {
                start.putExtra("EXTRA_DIALOG_TIMEOUT",
                    Long.parseLong(dialogParams.get("dialog.timeout")));
                dialogParams.remove("dialog.timeout");
            } catch (NumberFormatException e) {
                // ignore
            }
        }

        String type = getAttribute("type");
        if ("LIST".equalsIgnoreCase(type)) {
            start.putExtra("EXTRA_DIALOG_TYPE", "LIST");
            start.putExtra("EXTRA_CALLBACK_RECEIVER_ACTION",
                "com.balance.by.receiver.PopupDialogCallbackReceiver");
            // Once the dialog.* keys are removed, the remaining keys are the visible choices. For
            // example, params {dialog.title=T, Yes=1, No=0} show Yes and No, and picking No makes
            // result 0 through the receiver's lookup.
            String[] items =
                dialogParams.keySet().toArray(new String[0]);
            if (items != null && items.length > 0) {
                start.putExtra("EXTRA_VALUES_LIST", items);
            } else {
                handleError();
            }

        } else if ("EDIT".equalsIgnoreCase(type)) {
            start.putExtra("EXTRA_DIALOG_TYPE", "EDIT");
            start.putExtra("EXTRA_CALLBACK_RECEIVER_ACTION",
                "com.balance.by.receiver.PopupDialogCallbackReceiver");
        } else if ("ALERT".equalsIgnoreCase(type)) {
            start.putExtra("EXTRA_DIALOG_TYPE", "ALERT");
            start.putExtra("EXTRA_CALLBACK_RECEIVER_ACTION",
                "com.balance.by.receiver.PopupDialogCallbackReceiver");
        }

        // waiting is set before sending, so a fast callback that clears it cannot be overwritten
        // afterwards.
        waiting = true;
        provider.getContext().sendBroadcast(start);

        // wait until timeout or click or success
        final long startTimestamp = System.currentTimeMillis();
        // Polls every 200 ms. After 1000*60*10 = 600000 ms, ten minutes, without an answer,
        // handleError runs and false is returned.
        while (waiting) {
            Thread.sleep(200);

            // check for timeout
            if (System.currentTimeMillis() - startTimestamp > 1000 * 60 * 10) {
                handleError();
                return false;
            }
        }
        // Cancel calls handleError. Timeout also sets the account status to -1 before handleError.
        // Dismiss dispatches the captcha error string. Any other value is stored in the variable
        // and in the account property when those names are set.
        switch (result) {
            case "dialog.cancel":
                handleError();
                return false;
            case "dialog.timeout":
                provider.getAccount().setStatus(-1);
                handleError();
                return false;
            case "dialog.dismiss":
                dispatch(provider.getContext().getApplicationContext().getString(R.string.captcha_error));
                return false;
            default:
                if (!TextUtils.isEmpty(getVarName())) {
                    provider.setStringVariable(getVarName(), result);
                }
                if (!TextUtils.isEmpty(getProperty())) {
                    provider.getAccount().getProperties().put(getProperty(), result);
                }
                ErrorLog.add("DIALOG (" + type + "): " + result);
                break;
        }
        return true;
    }

    @Override
    public void execute() throws Exception {
        try {
            runInitChildren();
            if (showDialog()) {
                executeChildren();
            }
        } catch (Exception e) {
            handleError();
        }
        processSuccess();
    }

    @Override
    public void executeChildren() throws Exception {
        if (children != null) {
            for (BaseElement child : children) {
                if (child instanceof IncludeElement || child instanceof DialogEntryElement) {
                    continue;
                }
                child.execute();
                if (getState() != 0) {
                    break;
                }
            }
        }
    }

    @Override
    public Object getRawData() {
        return result;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addDialogParam(String key, String value) {
        dialogParams.put(key, value);
    }

    /**
     * Runs on the broadcast thread. For LIST dialogs the returned key is mapped through
     * dialogParams, while dialog.cancel and dialog.timeout are passed through unchanged.
     */
    public class DialogResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String eventResult = intent.getStringExtra("EXTRA_DIALOG_RESULT");
            String type = getAttribute("type");
            if ("LIST".equalsIgnoreCase(type)) {
                if (!"dialog.cancel".equals(eventResult) && !"dialog.timeout".equals(eventResult)) {
                    result = dialogParams.get(eventResult);
                } else {
                    result = eventResult;
                }
            } else {
                result = eventResult;
            }
            // The receiver unregisters before clearing waiting, so the worker resumes only after
            // it is gone.
            getContext().getContext().unregisterReceiver(dialogReceiver);
            waiting = false;
        }
    }
}
