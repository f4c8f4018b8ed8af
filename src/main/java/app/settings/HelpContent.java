/*
 * Opens localized help pages in a browser and builds HTML snippets for help screens. openHelpPage
 * joins the repository base URL, a help folder, the device language and a page path.
 * buildProvidersHtml renders the repository's provider hierarchy in three levels.
 * buildUpdateNoticeHtml uses buildProviderListHtml to list the providers that preferences record
 * as added or updated.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.balance.by.R;

import model.Provider;
import app.balance.RepositoryQueries;
import app.catalog.ProviderFactory;
import app.catalog.RepoUrls;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class HelpContent
{
    public static void openHelpPageWithId(Context context, String path, int id)
    {
        openHelpPage(context, path);
    }

    public static void openHelpPage(Context context, String path)
    {
        // Only the language part of the default locale is used. For example, language en and path
        // faq.html give the base URL followed by help/en/faq.html.
        Locale locale = Locale.getDefault();

        StringBuilder urlBuilder = new StringBuilder();

        final String baseUrl = new RepoUrls(context).getBaseUrl();

        urlBuilder
                .append(baseUrl)
                .append("help/")
                .append(locale.getLanguage())
                .append("/")
                .append(path);

        final String url = urlBuilder.toString();

        final Uri uri = Uri.parse(url);

        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the activity start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    public static String buildProvidersHtml(Context c)
    {
        final StringBuilder html = new StringBuilder();

        // Top-level entries become uppercase h2 headings and their children become h3 headings.
        // Grandchildren become comma-separated links of the form balance:id, ending with a period.
        final List<Provider> all = RepositoryQueries.listAll(c);

        for(Iterator<Provider> providerIt = all.iterator(); providerIt.hasNext(); )
        {
            final Provider provider = providerIt.next();

            html.append("<h2><b>");
            html.append(provider.getName().toUpperCase());
            html.append("</b></h2>");

            final List<Provider> subs = RepositoryQueries.listByParentId(c, provider.getId());

            if(subs != null)
            {
                for(Iterator<Provider> it = subs.iterator(); it.hasNext(); )
                {
                    final Provider sub = it.next();

                    html.append("<h3><b>");
                    html.append(sub.getName());
                    html.append("</b>:</h3>");

                    final List<Provider> subsubs = RepositoryQueries.listByParentId(c, sub.getId());

                    if(subsubs != null)
                    {
                        for(Iterator<Provider> it2 = subsubs.iterator(); it2.hasNext(); )
                        {
                            final Provider subsub = it2.next();

                            // Provider id 10000 is left out of the link list.
                            if("10000".equals(subsub.getId()))
                            {
                                continue;
                            }

                            html.append("<a href=\"balance:");
                            html.append(subsub.getId());
                            html.append("\">");
                            html.append(subsub.getName());
                            html.append("</a>");
                            // hasNext looks ahead in the iterator, so the last grandchild gets a
                            // period and the others get a comma.
                            html.append(it2.hasNext() ? ", " : ".");
                        }

                        // When the skipped provider was the last one, the list still ends with a period.
                        if(html.lastIndexOf(", ") == html.length() - 2)
                        {
                            html.replace(html.length() - 2, html.length(), ".");
                        }
                    }

                    // Each child ends with a line break, and a second break separates it from the
                    // next child. Top-level groups get the same extra break between them.
                    html.append("<br>");

                    if(it.hasNext())
                    {
                        html.append("<br>");
                    }
                }
            }

            if(providerIt.hasNext())
            {
                html.append("<br>");
            }
        }

        return html.toString();
    }

    public static String buildUpdateNoticeHtml(Context context)
    {
        StringBuilder html = new StringBuilder();

        String[] added = PrefsUtils.getAddedProviders(context);
        String[] updated = PrefsUtils.getUpdatedProviders(context);

        // Nothing is produced, not even the heading, unless at least one of the two lists is
        // non-empty.
        if((added != null && added.length > 0) || (updated != null && updated.length > 0))
        {
            html.append("<b><u>");
            html.append(context.getString(R.string.repository_updated_providers));
            html.append("</u></b>");
            html.append("<br><br>");

            if(added != null && added.length > 0)
            {
                html.append(buildProviderListHtml(context, added,
                        R.string.repository_updated_providers_added));

                html.append("<br><br>");
            }

            if(updated != null && updated.length > 0)
            {
                html.append(buildProviderListHtml(context, updated,
                        R.string.repository_updated_providers_updated));

                html.append("<br><br>");
            }
        }

        return html.toString();
    }

    public static StringBuilder buildProviderListHtml(Context context, String[] providers,
                                                int category)
    {
        StringBuilder html = new StringBuilder();

        // A null or empty array yields an empty builder, so callers can append the result without
        // checking.
        if(providers != null && providers.length > 0)
        {
            html.append("<u>");
            html.append(context.getString(category));
            html.append("</u><br>");

            for(int i = 0; i < providers.length; ++i)
            {
                if(i > 0)
                {
                    html.append(", ");
                }

                // Each stored entry is turned into a display name by ProviderFactory. The names
                // are joined with a comma and space, with no final period.
                String name = ProviderFactory.getProviderName(context, providers[i]);
                html.append(name);
            }
        }

        return html;
    }
}
