/*
 * Builds and launches email and viewer intents for feedback and problem reports. shareReport
 * writes the caller's message to a dated text file and collects sharable URIs for it. For SD-type
 * providers it also adds the provider's XML and icon. It then builds a plain-text body describing
 * the provider, device and account, and hands everything to a chooser. viewReport writes the same
 * kind of file and opens it in a text viewer. sendFeedback and sendSimpleEmail send a body with no
 * attachments.
 */
package app.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.balance.by.R;

import model.Account2;
import model.Provider;
import app.accounts.backup.AndroidUtils;
import app.catalog.FileProviderLoader;
import app.catalog.IconLoader;
import app.resources.FeatureFlags;
import device.DeviceIdProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class FeedbackMailer
{
    // Отправка письма
    private static Intent buildEmailIntent(String subject, String body, ArrayList<Uri> attachments)
    {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]
            { "support@mail.example" });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        emailIntent.putExtra(Intent.EXTRA_TEXT, body);

        // A null or empty list leaves EXTRA_STREAM unset, so the same builder also serves plain
        // messages.
        if(attachments != null && !attachments.isEmpty())
        {
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        }

        return emailIntent;
    }

    private static File writeReport(File dir, Provider provider, CharSequence report)
        throws IOException
    {
        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        // The name is REPORT_, the provider's xml value, and the day, so a second report for the
        // same provider on the same day reuses the file. FileOutputStream truncates it, so the
        // newest text replaces the old one.
        final File file = new File(dir.getAbsolutePath(), String.format("REPORT_%s_%s.txt",
            provider.getXml(), df.format(new Date())));

        file.createNewFile();

        FileOutputStream fos = new FileOutputStream(file);

        // The writer uses the platform default charset, and closing it also closes the underlying
        // stream.
        OutputStreamWriter osw = new OutputStreamWriter(fos);
        osw.append(report);
        osw.close();

        fos.close();

        return file;
    }

    private static String buildReportText(Provider provider, Account2 account,
        Context context)
    {
        StringBuilder text = new StringBuilder();

        text.append("Provider info:");

        // Without a provider, the header is followed by N\A and no provider fields.
        if(provider != null)
        {
            text.append("\n");
            text.append("\ttype:  ").append(provider.getType());
            text.append("\n");
            text.append("\tid:  ").append(provider.getId());
            text.append("\n");
            text.append("\trepo_id:  ").append(provider.getRepoId());
            text.append("\n");
            text.append("\txml:  ").append(provider.getXml());
            text.append("\n");

            final SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm");

            text.append("\tupdated:  ").append(df.format(provider.getUpdateTime()));
            text.append("\n");

        }
        else
        {
            text.append(" N\\A\n");
        }

        // The device id line is written whether or not a provider was given, and only when the id
        // is non-empty.
        String pushId = new DeviceIdProvider().getDeviceId(context);

        if(!TextUtils.isEmpty(pushId))
        {
            text.append("\tpushId:  ").append(pushId);
            text.append("\n");
        }

        // Account details are added only when an account is passed. The icon line is added only
        // when that account has an icon id.
        if(account != null)
        {
            text.append("\nAc\u0441ount info:\n");
            text.append("\tid:  ").append(account.getId());
            text.append("\n");
            text.append("\tgroup_id:  ").append(account.getGroup());
            text.append("\n");

            if(!TextUtils.isEmpty(account.getIconId()))
            {
                text.append("\ticonURL:  ").append(account.getIconId());
                text.append("\n");
            }

        }

        text.append("\nReport attached.\n");

        return text.toString();
    }

    private static Uri toSharableUri(Context context, File logFile)
    {
        // FeatureFlags chooses between two URIs. FileProvider gives a content URI that other apps
        // read through a permission grant. Otherwise a plain file URI is used.
        if(FeatureFlags.useFileProvider())
        {
            return FileProvider.getUriForFile(
                context, "com.balance.by.provider", logFile);
        }
        else
        {
            return Uri.fromFile(logFile);
        }
    }

    private static void sendEmailWithAttachments(Context context, String subject, String body,
        ArrayList<Uri> attachments)
    {
        Intent emailIntent = buildEmailIntent(subject, body, attachments);
        try
        {
            // The chooser lets the user pick a mail app. When no activity can handle the intent, a
            // short toast is shown instead.
            context.startActivity(Intent.createChooser(emailIntent, "email…"));
        }
        catch(ActivityNotFoundException ex)
        {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT)
                .show();
        }
    }

    public static void sendFeedback(Context context, int rating)
    {
        // The subject is formatted from a string resource, with the package name and the rating as
        // its arguments.
        String title = context.getString(
                R.string.feedback_email_rate_title,
                "com.balance.by", rating);

        final String pushId = new DeviceIdProvider().getDeviceId(context);

        String message = "Feedback:\nPushID: " + pushId + "\n";

        sendSimpleEmail(context, title, message);
    }

    public static void shareReport(Context context, Provider provider, Account2 account,
        String subject, String message)
    {
        try
        {
            // If the directory cannot be used, writeReport throws and the catch below ends the
            // share.
            File dir = new File(AndroidUtils.appDataDirectory());
            if(!dir.exists() || !dir.isDirectory())
            {
                dir.mkdirs();
            }

            // The attached file holds the caller's message. The email body is the generated
            // provider and account summary.
            final File file = writeReport(dir, provider, message);

            final ArrayList<Uri> attachments = new ArrayList<Uri>();

            attachments.add(toSharableUri(context, file));

            // Attach provider files (for SD)
            if(provider.getType() == Provider.ProviderType.sd)
            {
                // SD providers also attach the provider's XML file from the providers directory
                // and, if an icon is named, its icon file.
                final File providerDir = FileProviderLoader.getProvidersDir();

                final File providerXml = new File(providerDir, provider.getXml() + ".xml");

                attachments.add(toSharableUri(context, providerXml));

                if(!TextUtils.isEmpty(provider.getIcon()))
                {
                    File iconFile = IconLoader.getIconFile(provider.getIcon());

                    attachments.add(toSharableUri(context, iconFile));
                }
            }

            String report = buildReportText(provider, account, context);

            sendEmailWithAttachments(context, subject, report, attachments);
        }
        catch(Exception e)
        {
            // Any exception, including a failed file write, is only printed, so no email is
            // started and the user is not told.
            e.printStackTrace();
        }
    }

    public static void viewReport(Context context, Provider provider, String message)
    {
        try
        {
            File dir = new File(AndroidUtils.appDataDirectory());
            if(!dir.exists() || !dir.isDirectory())
            {
                dir.mkdirs();
            }

            final File file = writeReport(dir, provider, message);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(toSharableUri(context, file), "text/plain");
            // Gives the receiving viewer read access to the URI, which a FileProvider content URI
            // requires.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(intent);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void sendSimpleEmail(Context context, String subject, String message)
    {
        sendEmailWithAttachments(context, subject, message, null);
    }
}
