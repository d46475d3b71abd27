/*
 * Base class for Robolectric tests that drive the app's screens against a StubServer on loopback.
 * The first @Before call starts the server on a free port and puts its base URL in the riji.server
 * system property. The static field then keeps that one server for every later test in the JVM.
 * Helpers build activities through their full lifecycle, follow the intent an activity started
 * last, pump the main looper until a condition holds, and read toasts, dialogs and views. post and
 * signUp talk to the server directly over HTTP, while login goes through the login screen as a
 * user would.
 */
package com.briletro.journal.riji;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.briletro.journal.riji.bean.Journal;
import com.briletro.journal.riji.db.JournalTools;
import com.briletro.journal.riji.utils.Api;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Test host: the app under Robolectric against the server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static and started lazily, so all tests in the JVM share one server and one port, and the
     * property below is written only once.
     */
    static StubServer server;
    protected Application app;

    @Before
    public void startHost() {
        if (server == null) {
            // Port 0 lets the server take any free port; the real port is read back with getPort
            // when the base URL is built.
            server = StubServer.start(0);
            System.setProperty("riji.server", "http://127.0.0.1:" + server.getPort() + "/Diary/");
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app, cls));
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs the activity through create, start, resume and visible, so the returned
        // activity is already laid out and on screen.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The intent of the screen the app started last (null when none). */
    protected Intent nextIntent() {
        // Robolectric takes the returned intent off its record, so calling this twice does not
        // return the same intent twice.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts, for real, the screen the app asked for last. */
    @SuppressWarnings("unchecked")
    protected Activity next() throws Exception {
        Intent intent = nextIntent();
        // The class is loaded from the intent's component name, so this needs an explicit intent;
        // with no started intent, intent is null and this throws NullPointerException.
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Runs the main looper (and its clock) until done says so, for at most ten seconds. */
    protected void waitUntil(Callable<Boolean> done) throws Exception {
        // Each of the 200 rounds advances the looper clock by 50 ms, 10 000 ms in all. The real 50
        // ms sleep gives background threads, such as HTTP calls to the server, time to finish
        // between rounds, so wall time is about twenty seconds.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Waits until the latest toast is text. */
    protected void waitToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Waits with no condition: ten rounds of 100 ms looper time, one second of clock in all, for
     * screens that load or lay out after they start.
     */
    protected void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types a code into a view holding one EditText (the code boxes). */
    protected void typeCode(View boxes, String code) {
        firstEditText(boxes).setText(code);
    }

    /**
     * Searches depth first in child order and returns the first EditText found, or null; typeCode
     * then fails with NullPointerException if there is none.
     */
    static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected List<Journal> diaries() {
        return new JournalTools(app).findAllJournal();
    }

    /** The test's own call to the server: POST form fields, the answer's text. */
    protected static String post(String url, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        // Arguments alternate name and value, and only values are URL-encoded. For example ("tel",
        // "1", "pwd", "a b") gives "tel=1&pwd=a+b". An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput turns the request into a POST carrying the form body.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        InputStream in = c.getInputStream();
        // The \A delimiter makes the whole stream a single token; an empty answer has no token,
        // hence the "" fallback.
        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String answer = s.hasNext() ? s.next() : "";
        in.close();
        return answer;
    }

    /** An account on the server, made through GETCODE and sigin_deng with the printed code. */
    protected static void signUp(String tel, String pwd) throws Exception {
        post(Api.GETCODE, "tel", tel);
        // Must run after GETCODE, because lastCode reads the code the server issued for this phone
        // number.
        post(Api.sigin_deng, "tel", tel, "smsCode", server.lastCode(tel), "pwd", pwd);
    }

    /** Logs in through LoginActivity as its user does, then lets InitActivity download the diaries. */
    protected void login(String tel, String pwd) throws Exception {
        final LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone, tel);
        type(login, R.id.pwd, pwd);
        click(login, R.id.login);
        // AppContext.login is the flag the app sets once the login succeeds; the server call runs
        // off the main thread, so it has to be polled.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppContext.login;
            }
        });
        // Starts the screen the login asked for, then gives it a second of looper time to load.
        next();
        settle();
    }
}
