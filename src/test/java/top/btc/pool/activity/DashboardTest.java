/*
 * Checks the dashboard after sign-in: the summary cards and charts, the toolbar actions, the
 * drawer's account header and menu, sub-user events and the double back press that closes the
 * screen. Expected values come from the same dashboard JSON that the screen renders, so the tests
 * hold for any data of that shape. The drawer and header are fields of the side-bar task. They are
 * read through the field helper after polling until they exist.
 */
package top.btc.pool.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;
import top.btc.pool.AppDriver;
import top.btc.pool.ApplicationContext;
import top.btc.pool.R;
import top.btc.pool.event.AddSubUserSuccessEvent;
import top.btc.pool.event.UnbindSubUserEvent;
import top.btc.pool.event.UnbindSubUserSuccessEvent;
import top.btc.pool.stub.PoolApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppDriver {

    @Test
    public void cardsShowTheUsersFiguresOpenTheirScreensAndRefreshInPlaceOnResume() throws Exception {
        Activity dashboard = signIn();
        JSONObject data = api("/api/user/get_dashboard", "").getJSONObject("data");
        for (int id : new int[] {R.id.cardSpeedView, R.id.cardWorkerView, R.id.cardPayView, R.id.cardHourChartView, R.id.cardDayChartView}) {
            assertEquals(View.VISIBLE, view(dashboard, id).getVisibility());
        }
        // The 0.0015 delta covers up to 0.001 lost to truncation plus rounding in the double
        // arithmetic.
        assertEquals(terahash(data, "speed_in_5m"), number(dashboard, R.id.tv5MSpeed), 0.0015);
        assertEquals(terahash(data, "speed_in_30m"), number(dashboard, R.id.tv30MSpeed), 0.0015);
        assertEquals(terahash(data, "speed_in_24h"), number(dashboard, R.id.tv24HSpeed), 0.0015);
        int total = data.getInt("worker_cc"), active = data.getInt("active_worker_cc");
        // Stopped is total minus active, so 4 workers with 2 active read 4|2|2.
        assertEquals(total + "|" + active + "|" + (total - active), workers(dashboard));
        assertEquals(data.getDouble("today_pps_profit"), number(dashboard, R.id.tvNotPayTodayVal), 1e-9);
        assertEquals(data.getDouble("today_paid"), number(dashboard, R.id.tvPaidYesterdayVal), 1e-9);
        assertEquals(data.getDouble("today_bch_pps_profit"), number(dashboard, R.id.tvBchNotPayTodayVal), 1e-9);
        assertEquals(data.getDouble("today_bch_paid"), number(dashboard, R.id.tvBchPaidYesterdayVal), 1e-9);
        assertChart(data.getJSONArray("speed_hourly"), view(dashboard, R.id.chartHour));
        assertChart(data.getJSONArray("speed_daily"), view(dashboard, R.id.chartDay));

        // Taps go to each card's first child, and each of these cards must start its own screen.
        card(dashboard, R.id.cardPayView).performClick();
        assertTrue(next(dashboard) instanceof PayRecordActivity_);
        // The total view is captured before leaving, so the later wait proves that this same
        // TextView was updated in place.
        TextView totalView = view(dashboard, R.id.tvWorkerTotal);
        card(dashboard, R.id.cardWorkerView).performClick();
        assertTrue(next(dashboard) instanceof WorkerActivity_);
        // A worker is added on the server while the worker screen is open. Pause and resume then
        // replay the return to the dashboard, which must reload the counts.
        api("/api/worker/add", "workername=s9-05");
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(dashboard);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(dashboard);
        await(() -> totalView.getText().toString().equals(String.valueOf(total + 1)));
        // With one more worker, 4 total and 2 active becomes 5|2|3: only the total and stopped
        // counts move.
        assertEquals((total + 1) + "|" + active + "|" + (total + 1 - active), workers(dashboard));
        // The card still has one child, so the refresh reused its content instead of adding
        // another.
        assertEquals(1, ((ViewGroup) view(dashboard, R.id.cardWorkerView)).getChildCount());
    }

    @Test
    public void toolbarMenuOpensHelpDialsOnlyWithPermissionAndChecksVersionFromAbout() throws Exception {
        Activity dashboard = signIn();
        Menu menu = ((Toolbar) view(dashboard, R.id.toolbarTop)).getMenu();
        menu.performIdentifierAction(R.id.actionHelp, 0);
        Activity help = next(dashboard);
        assertTrue(help instanceof HelpActivity_);
        assertEquals(PoolApiServer.site() + "/app_help.html", shadowOf((WebView) view(help, R.id.webView)).getLastLoadedUrl());

        String confirmText = dashboard.getString(R.string.text_confirm_dial_cs);
        // Without the CALL_PHONE grant, the phone action only asks for the permission: no
        // confirmation shows, and the started intent is the permission request.
        menu.performIdentifierAction(R.id.actionPhone, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(shows(dashboard, confirmText));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(dashboard).getNextStartedActivity().getAction());
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, shadowOf(dashboard).getLastRequestedPermission().requestedPermissions);
        shadowOf(dashboard.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // After the grant the same action shows the confirmation, and no call starts until its
        // positive button is pressed.
        menu.performIdentifierAction(R.id.actionPhone, 0);
        MaterialDialog confirm = dialog();
        assertTrue(shows(dashboard, confirmText));
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        Intent call = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());

        menu.performIdentifierAction(R.id.actionAbout, 0);
        MaterialDialog about = dialog();
        assertTrue(about.getContentView().getText().toString().contains("1.0.0"));
        assertNull(ShadowToast.getLatestToast());
        // The about dialog's negative button runs the version check. With the server still on
        // 1.0.0 it ends in a toast.
        about.getActionButton(DialogAction.NEGATIVE).performClick();
        await(() -> "当前已是最新版本 1.0.0".equals(ShadowToast.getTextOfLatestToast()));

        // Once the server publishes 1.1.0, the check shows an alert naming the new version, and
        // accepting it starts a view intent.
        PoolApiServer.publishVersion(2, "1.1.0");
        menu.performIdentifierAction(R.id.actionAbout, 0);
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        awaitText(dashboard, "1.1.0");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Intent.ACTION_VIEW, shadowOf(dashboard).getNextStartedActivity().getAction());
    }

    @Test
    public void drawerListsTheAccountsSwitchesBetweenThemAndOpensItsScreens() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) signIn();
        AccountHeader header = header(dashboard);
        assertEquals(List.of("demo", "demo_a", "demo_b"), accounts(header));

        // Switching profile reloads the dashboard for that account. The worker line signals that
        // the reload finished, and demo_a's own figures then apply.
        header.setActiveProfile(profile(header, "demo_a"), true);
        await(() -> workers(dashboard).equals("2|1|1"));
        assertEquals(14.62, number(dashboard, R.id.tv5MSpeed), 0.0015);
        header.setActiveProfile(profile(header, "demo"), true);
        await(() -> workers(dashboard).equals("4|2|2"));

        // Drawer identifiers map to screens: 4 pay records, 2 workers, 5 account, 3 sub-users.
        Drawer drawer = field(dashboard.leftSideBarTask, "drawer");
        assertTrue(choose(dashboard, drawer, 4) instanceof PayRecordActivity_);
        assertTrue(choose(dashboard, drawer, 2) instanceof WorkerActivity_);
        assertTrue(choose(dashboard, drawer, 5) instanceof AccountActivity_);
        assertTrue(choose(dashboard, drawer, 3) instanceof SubUserActivity_);
        // Toggling the header swaps the drawer to its profile list, where identifier 100000 also
        // leads to the sub-user screen.
        header.toggleSelectionList(dashboard);
        assertTrue(choose(dashboard, drawer, 100000) instanceof SubUserActivity_);
    }

    @Test
    public void drawerFollowsOnlyConfirmedSubUserChanges() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) signIn();
        AccountHeader header = header(dashboard);
        // A plain unbind request changes nothing. The drawer only drops a sub-user when the
        // success event arrives.
        EventBus.getDefault().post(new UnbindSubUserEvent("demo_a"));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("demo", "demo_a", "demo_b"), accounts(header));
        EventBus.getDefault().post(new UnbindSubUserSuccessEvent("demo_a"));
        await(() -> accounts(header).equals(List.of("demo", "demo_b")));
        // An added sub-user is inserted at the top of the list, ahead of the main account.
        EventBus.getDefault().post(new AddSubUserSuccessEvent("demo_c"));
        await(() -> accounts(header).equals(List.of("demo_c", "demo", "demo_b")));
    }

    @Test
    public void addedSubAccountIsSwitchableAndARejectedSwitchKeepsTheCurrentAccount() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) signIn();
        AccountHeader header = header(dashboard);
        // The sub-user is created on the server first so that switching to it can succeed, and its
        // new dashboard shows no workers.
        api("/api/user/add_sub_user", "username=demo_c&password=subc123&coin_address=1SubC&email_cell=13900000003");
        EventBus.getDefault().post(new AddSubUserSuccessEvent("demo_c"));
        header.setActiveProfile(profile(header, "demo_c"), true);
        await(() -> workers(dashboard).equals("0|0|0"));

        // demo_b is released on the server but stays in the header, so switching to it is refused
        // with the server's message and the current user stays demo_c.
        api("/api/user/release_sub_user", "username=demo_b");
        header.setActiveProfile(profile(header, "demo_b"), true);
        awaitText(dashboard, "该用户不是您的子账户");
        assertEquals("demo_c", ((ApplicationContext) dashboard.getApplication()).getCurrentUserName());
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesTheDashboard() throws Exception {
        Activity dashboard = signIn();
        // The first press only shows the hint toast and leaves the activity running.
        dashboard.onBackPressed();
        assertEquals(dashboard.getString(R.string.tip_backpressed_info), ShadowToast.getTextOfLatestToast());
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void backAfterMoreThanTwoSecondsOnlyHintsAgain() throws Exception {
        Activity dashboard = signIn();
        dashboard.onBackPressed();
        Thread.sleep(2100); // the window is measured on the wall clock
        // This press falls outside the window, so it counts as a new first press: a second toast
        // and no finish.
        dashboard.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(dashboard.isFinishing());
        // Pressing again at once lands inside the new window and closes the screen.
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    /** Valid TH/s; the card truncates to 3 decimals. */
    private static double terahash(JSONObject data, String window) throws Exception {
        // Converts hashes per second to TH/s, so a valid_speed of 1.462e13 gives 14.62.
        return data.getJSONObject(window).getDouble("valid_speed") / 1e12;
    }

    private static View card(Activity activity, int cardViewId) {
        return ((ViewGroup) view(activity, cardViewId)).getChildAt(0);
    }

    private static double number(Activity activity, int id) {
        return Double.parseDouble(((TextView) view(activity, id)).getText().toString());
    }

    /**
     * Joins the three worker counts as total|running|stopped so that a whole card can be compared
     * in one string.
     */
    private static String workers(Activity a) {
        return ((TextView) view(a, R.id.tvWorkerTotal)).getText() + "|" + ((TextView) view(a, R.id.tvRunningCount)).getText()
                + "|" + ((TextView) view(a, R.id.tvStoppedCount)).getText();
    }

    /** Speeds are below 10 PH/s, so the hash line is in TH/s: one point per entry, newest last. */
    private static void assertChart(JSONArray series, LineChartView chart) throws Exception {
        // Only the chart's first line is compared, by point count and by the newest point's value.
        List<PointValue> points = chart.getLineChartData().getLines().get(0).getValues();
        assertEquals(series.length(), points.size());
        double newest = series.getJSONObject(series.length() - 1).getDouble("valid_speed") / 1e12;
        // The 0.01 delta allows for PointValue holding its y value as a float.
        assertEquals(newest, points.get(points.size() - 1).getY(), 0.01);
    }

    private AccountHeader header(DashboardActivity dashboard) throws Exception {
        // The header field can still be null right after sign-in, so it is polled for before use.
        await(() -> field(dashboard.leftSideBarTask, "headerResult") != null);
        return field(dashboard.leftSideBarTask, "headerResult");
    }

    private static List<String> accounts(AccountHeader header) {
        List<String> names = new ArrayList<>();
        for (IProfile<?> profile : header.getProfiles()) {
            // Profiles without an email line are skipped, and each account is named by the text in
            // that line.
            if (profile.getEmail() != null) {
                names.add(profile.getEmail().getText());
            }
        }
        return names;
    }

    private static IProfile<?> profile(AccountHeader header, String name) {
        for (IProfile<?> profile : header.getProfiles()) {
            if (profile.getEmail() != null && name.equals(profile.getEmail().getText())) {
                return profile;
            }
        }
        // Fails the test instead of returning null when no profile carries that name.
        throw new AssertionError("no profile " + name);
    }

    private Activity choose(Activity dashboard, Drawer drawer, long identifier) throws Exception {
        // Passing true fires the drawer's item click handling, so the screen for that identifier
        // starts.
        drawer.setSelection(identifier, true);
        return next(dashboard);
    }
}
