package com.jalveria.android.agentapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.entity.Inscom;
import com.jalveria.android.agentapp.entity.NewOrderSubmitPackageData;
import com.jalveria.android.agentapp.entity.Signpost;
import com.jalveria.android.agentapp.service.request.AbsApiRequest;
import com.jalveria.android.agentapp.service.request.RequestAuthenByEmail;

import backend.AgentBackend;

/**
 * Base of the app's tests: the backend stand-in is started and back at its seed data, and the
 * requests the app sends on background threads are waited for while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The seed's user, connected to an office and a signpost company. */
    protected static final String DEMO_EMAIL = "demo@agent.example";
    /**
     * These sign-in values must match the demo user in the backend's seed.
     */
    protected static final String DEMO_PHONE = "3105550100";
    protected static final String DEMO_PASSWORD = "secret1";

    protected Context context;

    @Before
    public void startBackend() throws Exception {
        // Every test starts from the seed data, whatever earlier tests added or removed.
        AgentBackend.start();
        AgentBackend.reset();
        context = RuntimeEnvironment.getApplication();
        // The local broadcasts start afresh: screens of earlier tests keep the old manager's listeners.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /**
     * Robolectric's native graphics look up their JNI classes on first use; two image loader threads
     * doing that at once can hang or abort the JVM, so the main thread does it first.
     */
    @Before
    public void loadNativeGraphics() throws IOException {
        // A 2×2 image is enough to make the graphics classes load on this thread.
        try (FileInputStream in = new FileInputStream(photo(2, 2))) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        }
    }

    /**
     * Signs in as the seed's demo user through the app's own login request, which stores the
     * session and the user as the sign-in screen does.
     */
    protected void signInDemo() {
        // The waiting dialog is turned off because the request runs with the application context.
        new RequestAuthenByEmail(context, DEMO_EMAIL, DEMO_PASSWORD, null).disableWaitingDialog().executeRequest();
        // The session id is needed too, not just the user: later requests send it as a header.
        waitUntil("the demo user's session", () -> SharedPrefUtil.getUserInfo(context) != null
                && SharedPrefUtil.getApiSessionId(context) != null);
    }

    /** Runs the main looper until the condition holds (requests answered, animations done), or fails. */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        // Measured in real time, while the looper clock below moves in separate 100 ms steps.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                // Moves the looper clock on by 100 ms each round, so delayed posts and animations
                // run. Real time advances only by the sleep and the work done.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                // A null result from the condition counts as false.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                // A real pause, so that background threads can make progress between rounds.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The texts of the visible text views under the view, in layout order. */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped with its whole subtree. Empty texts are skipped as
        // well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** Runs one of the app's requests without its waiting dialog and returns what it parsed (null when it failed). */
    protected static <T> T fetch(AbsApiRequest<T, ?> request) {
        request.disableWaitingDialog().executeRequest();
        // An AsyncTask reaches FINISHED only after onPostExecute has run on the main thread, so
        // the looper must keep running until then.
        waitUntil("the answer", () -> request.getStatus() == AsyncTask.Status.FINISHED);
        try {
            // Returns doInBackground's value, which here is the parsed result.
            return request.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** An order of post p1 from company i1 at the seed's Los Angeles address, as the order steps fill it. */
    protected static NewOrderSubmitPackageData orderAtSeedAddress() {
        NewOrderSubmitPackageData data = new NewOrderSubmitPackageData();
        Inscom inscom = new Inscom();
        inscom.setId("i1");
        data.setSelectedInscom(inscom);
        data.setSelectSignpost(new Signpost().setId("p1"));
        data.setAddress("1200 Sunset Blvd, Los Angeles, CA 90026, USA");
        data.setLatitude(34.0775);
        data.setLongitude(-118.2606);
        return data;
    }

    /** The dialog of that class once it shows (the latest one shown). */
    protected static <T extends Dialog> T shownDialog(Class<T> type) {
        // Both checks are needed: a dialog can still be the latest one after it has been
        // dismissed.
        waitUntil("a " + type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** A PNG photo of that size in a temporary file. */
    protected static File photo(int width, int height) throws IOException {
        File file = File.createTempFile("photo", ".png");
        // A new TYPE_INT_RGB image is all black, and the content does not matter to the callers.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The next activity of that class the app started (others started before it are passed over). */
    protected static Intent started(Class<? extends Activity> type) {
        // A one-element array, so the lambda can store the match.
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName(), () -> {
            // getNextStartedActivity removes each intent it returns, so non-matching intents are
            // used up and lost.
            Intent next = nextStarted();
            if (next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The first shown text view under the view with exactly that text, or null. */
    protected static TextView shownText(View view, String text) {
        // isShown also requires every ancestor to be visible, unlike the check in collectTexts.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // Depth-first in child order, so the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
