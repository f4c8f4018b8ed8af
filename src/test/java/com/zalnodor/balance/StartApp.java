/*
 * Runs the app once as a command rather than a check, with no assertions. startSites points the
 * process's HTTP proxy at a local OperatorSite. start then runs the requested repository sync,
 * optionally stores an account and waits for its update, and draws the launcher screen. Its output
 * is the printed lines and the image file.
 */
package com.zalnodor.balance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.balance.AccountsDbController;
import app.balance.RepositoryQueries;

import com.zalnodor.balance.service.AccountUpdateScheduler;

import model.Account2;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import site.OperatorSite;
import site.StandInSite;

/**
 * The start command (see README): with the stand-in sites running, Robolectric starts the
 * manifest's application, runs the repository sync that it requested, as the sync manager would,
 * then starts the launcher activity; the first screen is drawn to
 * target/start-screen.png and its visible texts are printed. -Dstart.login/-Dstart.password store
 * an account of the sample provider first, updated from the stand-in site.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    /**
     * Started once for the class and stopped in stopSites.
     */
    private static OperatorSite site;

    @BeforeClass
    public static void startSites() throws Exception {
        site = new OperatorSite("stubs/server/site/accounts.txt", "stubs/server/site/repo");
        // The standard Java proxy properties send the app's HTTP requests to the local site,
        // whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
    }

    @AfterClass
    public static void stopSites() {
        site.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: the sync manager runs the repository sync that the app requested.
        int requests = StandInSite.runRequestedSync(app);
        System.out.println("Repository sync requested by the app (" + requests + "), run by its sync adapter: "
                + RepositoryQueries.count(app) + " providers stored");
        String login = System.getProperty("start.login");
        // Without -Dstart.login no account is stored and the screen shows what the sync alone
        // left.
        if (login != null) {
            Account2 account = new Account2();
            account.setProviderType("sample");
            account.setName("Sample " + login);
            account.setLogin(login);
            account.setPassword(System.getProperty("start.password", ""));
            account.setGroup(1);
            int id = AccountsDbController.insertAccount(app, account);
            AccountUpdateScheduler.runUpdate(app);
            // Waits up to 200 times 50 ms, stopping at status 1 or at any status of 100 or more.
            for (int i = 0; i < 200 && AccountsDbController.getAccount(app, id).getStatus() != 1
                    && AccountsDbController.getAccount(app, id).getStatus() < 100; i++) {
                Thread.sleep(50);
            }
        }

        // The launcher activity is taken from the manifest; asSubclass throws if it is not an
        // AccountsActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AccountsActivity activity = (AccountsActivity) Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(AccountsActivity.class), launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Measured exactly at 720 by 1280 so the layout fills the bitmap drawn below.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the stream is closed even if compress
        // fails.
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName() + " (target/start-screen.png)");
        // Reports an activity the launcher screen started over itself on startup.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) System.out.println("Opened over it: " + next.getComponent().getClassName());
        print(root);
    }

    /**
     * Walks the view tree depth first, printing non-empty texts. A view that is not visible is
     * skipped together with all its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
