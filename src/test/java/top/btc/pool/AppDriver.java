package top.btc.pool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loveplusplus.update.UpdateChecker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import top.btc.pool.stub.PoolApiServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a person would, against the pool API stand-in: screens open from the intents
 * the app starts, and replies are awaited by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
    protected static final String USER = "demo";
    protected static final String PASSWORD = "demo123";

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @Before
    public void startApi() {
        PoolApiServer.start();
        PoolApiServer.reset();
        Config.TEST_API_SITE = PoolApiServer.site();
        UpdateChecker.SOURCE = PoolApiServer.site() + "/app_update.json";
    }

    @After
    public void closeScreens() {
        // The EventBus default instance outlives a test; destroyed screens leave it.
        for (ActivityController<? extends Activity> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The launcher activity from the manifest. */
    @SuppressWarnings("unchecked")
    protected Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        return open((Class<Activity>) Class.forName(name), intent);
    }

    /** Opens the screen that {@code from} started last, waiting for it to be started. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return open((Class<T>) Class.forName(started[0].getComponent().getClassName()), started[0]);
    }

    /** Idles the main looper until the condition holds (network replies arrive on it). */
    protected void await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    protected void awaitText(Activity activity, String text) {
        await(() -> shows(activity, text));
    }

    /** Whether a visible text of the screen or of a shown dialog contains {@code text}. */
    protected boolean shows(Activity activity, String text) {
        if (find(activity.getWindow().getDecorView(), text) != null) {
            return true;
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    protected static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The last MaterialDialog still showing. */
    protected MaterialDialog dialog() {
        await(() -> lastDialog() != null);
        return lastDialog();
    }

    private static MaterialDialog lastDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof MaterialDialog && shown.get(i).isShowing()) {
                return (MaterialDialog) shown.get(i);
            }
        }
        return null;
    }

    /** Signs in from the launcher as the seeded user and waits for the dashboard's cards. */
    protected Activity signIn() throws Exception {
        Activity login = launch();
        ((EditText) view(login, R.id.etUserName)).setText(USER);
        ((EditText) view(login, R.id.etPassword)).setText(PASSWORD);
        view(login, R.id.btnLogin).performClick();
        Activity dashboard = next(login);
        await(() -> dashboard.findViewById(R.id.cardSpeedView).getVisibility() == View.VISIBLE);
        return dashboard;
    }

    /** Posts to the stand-in as another client signed in as the seeded user, like a second device. */
    protected static JSONObject api(String path, String form) throws Exception {
        String cookie = null;
        JSONObject reply = null;
        for (String[] call : new String[][] {{"/api/user/sign_in", "username=" + USER + "&password=" + PASSWORD}, {path, form}}) {
            HttpURLConnection connection = (HttpURLConnection) new URL(PoolApiServer.site() + call[0]).openConnection();
            connection.setDoOutput(true);
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            connection.getOutputStream().write(call[1].getBytes(StandardCharsets.UTF_8));
            if (cookie == null) {
                cookie = connection.getHeaderField("Set-Cookie").split(";")[0];
            }
            reply = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        }
        return reply;
    }

    /** The card list's row view at that position. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A private field of the app's, for what a person reaches by touch (the drawer) or sees arrive. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        throw new AssertionError(name);
    }

    protected static <T extends View> T view(Activity activity, int id) {
        T view = activity.findViewById(id);
        assertNotNull(view);
        return view;
    }
}
