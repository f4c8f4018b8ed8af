/*
 * Logs in to a VPN account site with a KOI8-R encoded form post, then reads the tariff plan,
 * budget and remaining traffic from the page the login returns. refresh calls logIn, which leaves
 * that page in the inherited htmlData field, and then passes it to parseAccountPage. Each label is
 * searched for from the previous match, so the three labels must appear in this order.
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

import app.accounts.backup.HtmlParser;
import app.accounts.backup.TextCleaner;
import provider.AccountProvider;

public class VpnProvider extends AccountProvider {

    public VpnProvider(Context context) {
        super(context);
    }

    public static String getSiteUrl() {
        return "http://vpn.bn.by";
    }

    @Override
    public String getProviderId() {
        return "14";
    }

    private void parseAccountPage(Account2 account, String content) throws ParseException {
        String htmlBalance;
        int iBegin = content.indexOf("<label>Тарифный план");
        if (iBegin == -1)
            throw new ParseException();
        iBegin = content.indexOf("<span", iBegin);
        htmlBalance = HtmlParser.readText(content, iBegin);

        // The plan name is cut at its first '+' only when that '+' is past position 1, so Home+TV
        // becomes Home while +TV stays whole.
        if (htmlBalance != null) {
            int index = htmlBalance.indexOf("+");
            if (index > 1) {
                htmlBalance = htmlBalance.substring(0, index);
            }
        }
        account.setTarifPlan(htmlBalance);

        iBegin = content.indexOf("<label>Бюджет", iBegin);
        if (iBegin == -1)
            throw new ParseException();
        iBegin = content.indexOf("<span", iBegin);
        htmlBalance = HtmlParser.readText(content, iBegin);

        // The budget is parsed as an integer and divided by 100.0, so 12345 gives 123.45.
        addItem(new Balance(TextCleaner.parseSignedInt(htmlBalance) / 100.0));

        iBegin = content.indexOf("<label>Остаток трафика", iBegin);
        if (iBegin == -1)
            throw new ParseException();
        iBegin = content.indexOf("<span", iBegin);
        htmlBalance = HtmlParser.readText(content, iBegin);

        // Traffic is divided by 1000.0 and labelled Mb, so 2500 gives 2.5.
        addItem(new Balance(TextCleaner.parseSignedInt(htmlBalance) / 1000.0, "Mb", true));

    }

    private void logIn(Account2 account, OkHttpClient httpClient) throws Exception {
        if (TextUtils.isEmpty(account.getLogin()) ||
                TextUtils.isEmpty(account.getPassword()))
            throw new LoginException();


        Request.Builder httpRequestBuilder = new Request.Builder().url("http://vpn.bn.by");

        FormEncoder encoder = new FormEncoder("KOI8-R");
        encoder.add("login", new FormValue(account.getLogin(), false));
        encoder.add("passwd", new FormValue(account.getPassword(), false));
        httpRequestBuilder.post(encoder.build());

        htmlData = httpClient.newCall(httpRequestBuilder.build()).execute().body().string();

        // A logout link in the response is the only sign of success; without it the login is
        // treated as rejected.
        if (!htmlData.contains(("mode=logout")))
            throw new LoginException();
    }

    @Override
    public int loadData() throws Exception {
        refresh(getOkHttpClient());
        return 1;
    }

    public void refresh(OkHttpClient httpClient) throws Exception {
        logIn(getAccount(), httpClient);
        // This uses the page that logIn left in htmlData, so the two calls must stay in this
        // order.
        parseAccountPage(getAccount(), htmlData);
    }
}
