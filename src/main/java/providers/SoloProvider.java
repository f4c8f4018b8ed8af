/*
 * Reads account figures from a contract web portal by logging in through its ASP.NET form, then
 * scraping one page chosen by role. logInWithRole echoes the hidden form fields, tries candidate
 * roles until one is not denied, and saves that role in the account's ROLE property. fetchByRole
 * then reads that property to load either the balance or the plan-statistics page and add Balance
 * items. Every request overwrites the inherited htmlData field.
 */
package providers;

import model.Account2;
import model.Balance;
import form.FormValue;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.zalnodor.balance.core.exception.LoginException;
import com.zalnodor.balance.core.exception.ParseException;

import form.FormEncoder;

import java.util.Map;

import app.accounts.backup.HtmlParser;
import app.accounts.backup.TextCleaner;
import provider.AccountProvider;

public class SoloProvider extends AccountProvider {


    /**
     * These roles are tried in this order when the account has no stored role.
     */
    private static final String[] roles = new String[]{"1", "2", "3"};

    public SoloProvider(Context context) {
        super(context);
    }

    public static String getSiteUrl() {
        return "http://solo.by";
    }

    @Override
    public String getProviderId() {
        return "11";
    }

    private void fetchByRole(Account2 account, OkHttpClient httpClient) throws Exception {
        String role = account.getProperties().get("ROLE");
        // The property is set by a successful logInWithRole, so this must run after it; roles 1
        // and 2 load the balance, 3 loads plan statistics, and any other number adds nothing.
        int i = Integer.parseInt(role);

        switch (i) {
            case 1:
            case 2:
                loadBalance(httpClient);
                break;
            case 3:
                loadPlanStats(httpClient);
                break;
        }
    }

    private void loadBalance(OkHttpClient httpClient) throws Exception {
        htmlData = httpClient.newCall(
                new Request.Builder()
                        .url("https://contract.solo.by/control/account.aspx?menu$ctl09=1")
                        .get().build())
                .execute().body().string();

        int iBegin = htmlData.indexOf("ctl00_contents_state_lblSaldo");
        if (iBegin == -1)
            throw new ParseException();
        String htmlBalance = HtmlParser.readText(htmlData, iBegin);
        // Integer division drops the remainder, so a parsed 12345 becomes 123.
        int balance = TextCleaner.parseSignedInt(htmlBalance) / 100;

        addItem(new Balance(balance));
    }

    private void loadPlanStats(OkHttpClient httpClient) throws Exception {
        htmlData = httpClient.newCall(
                new Request.Builder()
                        .url("https://contract.solo.by/control/planstat.aspx?menu$ctl17=1")
                        .get().build())
                .execute().body().string();


        // The package size is read at a fixed offset past the start of its label, so it depends on
        // the page's exact markup.
        int iBegin = htmlData.indexOf("Объем пакета");
        if (iBegin == -1)
            throw new ParseException();
        iBegin += 30;
        int sizeLimit = TextCleaner.parseSignedInt(HtmlParser.readText(htmlData, iBegin));

        // This search starts again from the top of the page; the two right-aligned header cells
        // after the total header are summed as usage.
        iBegin = htmlData.indexOf("Итого</th>");
        if (iBegin == -1)
            throw new ParseException();
        iBegin++;
        iBegin = htmlData.indexOf("<th align=\"right\">", iBegin);
        int used1 = TextCleaner.parseSignedInt(HtmlParser.readText(htmlData, iBegin));

        iBegin = htmlData.indexOf("<th align=\"right\">", iBegin + 1);
        int used2 = TextCleaner.parseSignedInt(HtmlParser.readText(htmlData, iBegin));

        // The values are summed as ints and then divided as a double, so 1536 plus 512 gives 2.0;
        // usage is added first, then the package size minus that usage.
        double used = (double) (used1 + used2) / 1024;

        addItem(new Balance(used, "Mb"));
        addItem(new Balance(sizeLimit - used, "Mb"));
    }

    private void logInWithRole(Account2 account, OkHttpClient httpClient) throws Exception {
        String[] usingRoles;
        String storedRole = account.getProperties().get("ROLE");
        // An empty stored role means all three roles are tried; otherwise only the stored one is.
        if (TextUtils.isEmpty(storedRole)) {
            usingRoles = SoloProvider.roles;
        } else {
            usingRoles = new String[]{storedRole};
        }

        if (TextUtils.isEmpty(account.getLogin()) ||
                TextUtils.isEmpty(account.getPassword()))
            throw new LoginException();


        Request.Builder httpRequestBuilder = new Request.Builder()
                .url("https://contract.solo.by/main.aspx")
                .get();
        // The login page is fetched first because its hidden __VIEWSTATE and __EVENTVALIDATION
        // values must be sent back in the POST.
        htmlData = httpClient.newCall(httpRequestBuilder.build()).execute().body().string();
        FormEncoder encoder = new FormEncoder();

        encoder.add("ebLogin", new FormValue(account.getLogin()));
        // Dashes are stripped from the password, so 12-34 is sent as 1234.
        encoder.add("ebPasswd", new FormValue(account.getPassword().replace("-", "")));
        encoder.add("ebFind", new FormValue(""));
        encoder.add("bnLogon.x", new FormValue("42"));
        encoder.add("bnLogon.y", new FormValue("6"));
        encoder.add("__LASTFOCUS", new FormValue(""));
        encoder.add("__EVENTTARGET", new FormValue(""));
        encoder.add("__EVENTARGUMENT", new FormValue(""));

        int pos = htmlData.indexOf("<input type=\"hidden\" name=\"__VIEWSTATE");
        if (pos == -1) {
            throw new ParseException();
        }
        // The tag runs up to and including the next '/>', and its value attribute is copied into
        // the form unchanged.
        String tag = htmlData.substring(pos, htmlData.indexOf("/>", pos) + 2);
        Map<String, String> attr = HtmlParser.parseAttributes(tag);
        String viewstate = attr.get("value");
        encoder.add("__VIEWSTATE", new FormValue(viewstate));

        pos = htmlData.indexOf("<input type=\"hidden\" name=\"__EVENTVALIDATION");
        if (pos == -1) {
            throw new ParseException();
        }
        tag = htmlData.substring(pos, htmlData.indexOf("/>", pos) + 2);
        attr = HtmlParser.parseAttributes(tag);
        String validation = attr.get("value");
        encoder.add("__EVENTVALIDATION", new FormValue(validation));

        // Each attempt posts the form with the candidate role added as ddlRole; a response without
        // the access-denied text counts as logged in, and saving that role makes the next refresh
        // try only it.
        for (String role : usingRoles) {
            encoder.add("ddlRole", new FormValue(role));

            htmlData = httpClient.newCall(
                    new Request.Builder()
                            .url("https://contract.solo.by/main.aspx")
                            .post(encoder.build())
                            .build()
            ).execute().body().string();
            if (!htmlData.contains("Доступ запрещен")) {
                account.getProperties().put("ROLE", role); // store found role
                return;
            }

        }
        throw new LoginException();
    }

    @Override
    public int loadData() throws Exception {
        // Any login or parse failure propagates as an exception; 1 is returned only after both
        // steps succeed.
        refresh(getOkHttpClient());
        return 1;
    }

    public void refresh(OkHttpClient httpClient) throws Exception {
        logInWithRole(getAccount(), httpClient);
        fetchByRole(getAccount(), httpClient);
    }

}
