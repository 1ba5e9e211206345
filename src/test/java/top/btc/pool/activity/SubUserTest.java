/*
 * Tests the sub-account screen, opened from the dashboard's side drawer, against PoolApiServer.
 * Its list shows the signed-in root account first, followed by its sub-accounts with worker counts
 * and speeds. Adding or removing a sub-account updates both that list and the drawer's profile
 * header. The add form refuses a submit with an empty field, and its copy buttons fill in the
 * account's payout address and its mobile, or its email when there is no mobile. The helpers read
 * the drawer task's fields "drawer" and "headerResult" and the add task's field "mobile" by name,
 * so renaming those fields breaks these tests.
 */
package top.btc.pool.activity;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import top.btc.pool.AppDriver;
import top.btc.pool.R;
import top.btc.pool.stub.PoolApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SubUserTest extends AppDriver {

    @Test
    public void drawerListsRootAndSubUsersWithSpeedsAndWorkers() throws Exception {
        ListView list = list(subUsers(signIn()));
        // get_sub_user_detail_list puts the root name at index 0, ahead of the stored sub-user
        // order.
        assertEquals(List.of("demo", "demo_a", "demo_b"), names(list));
        View me = row(list, 0);
        View a = row(list, 1);
        // Only the root row hides its remove button; the server marks that row with it_is_me.
        assertEquals(View.GONE, me.findViewById(R.id.btnRemove).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnRemove).getVisibility());
        // The server's summary counts a worker as active only when its 30-minute window is
        // non-zero, so the first number can never exceed the second.
        assertEquals("2/4", text(me, R.id.tvWorkerCount));
        assertEquals("1/2", text(a, R.id.tvWorkerCount));
        // These are the sub-account's summed 10- and 30-minute windows, as the row formats them.
        assertEquals("0.01455", text(a, R.id.tv10MSpeed));
        assertEquals("0.01448", text(a, R.id.tv30MSpeed));
    }

    @Test
    public void addedSubUserShowsInListAndDrawer() throws Exception {
        Activity dashboard = signIn();
        // subUsers() waits for the drawer, and while the lock below is held PoolApiServer answers
        // no API route, so waiting first keeps that wait from depending on a reply.
        await(() -> field(((DashboardActivity) dashboard).leftSideBarTask, "drawer") != null);
        SubUserActivity sub;
        // The stand-in holds its replies while its lock is taken: the account has not come back yet.
        synchronized (PoolApiServer.class) {
            sub = subUsers(dashboard);
            ((Toolbar) view(sub, R.id.toolbarTop)).getMenu().performIdentifierAction(R.id.actionAddSubUser, 0);
            // Pressed before the account details arrive, copy-mobile leaves the field empty
            // instead of failing.
            dialog().getCustomView().findViewById(R.id.btnCopyMobile).performClick();
            assertEquals("", text(dialog().getCustomView(), R.id.etMobile));
        }
        ListView list = list(sub);
        // Opening the form again now waits until the add task has stored the account's mobile, so
        // both copy buttons have data to use.
        View form = openAdd(sub);
        ((EditText) form.findViewById(R.id.etUserName)).setText("demo_c");
        ((EditText) form.findViewById(R.id.etPassword)).setText("subc123");
        form.findViewById(R.id.btnCopyAddress).performClick();
        form.findViewById(R.id.btnCopyMobile).performClick();
        // The copy buttons take the signed-in account's payout address and mobile.
        assertEquals("1DemoPayoutAddr7Hq4s2kT9xWv3LmN8pRbYz", text(form, R.id.etCoinAddress));
        assertEquals("13800000000", text(form, R.id.etMobile));
        // "demo_c" passes the server's username pattern of lowercase letters, digits, underscore
        // and dash, and it is not yet taken.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The reply is asynchronous, so the test polls the list.
        await(() -> names(list).contains("demo_c"));
        // The drawer's profile header gains the new account as well.
        assertTrue(drawerNames(dashboard).contains("demo_c"));
    }

    @Test
    public void removeAsksFirstThenDropsFromListAndDrawer() throws Exception {
        Activity dashboard = signIn();
        SubUserActivity sub = subUsers(dashboard);
        ListView list = list(sub);
        row(list, 1).findViewById(R.id.btnRemove).performClick();
        // The negative button cancels, so the server still reports root plus two sub-accounts and
        // neither the list nor the drawer changes.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(3, api("/api/user/get_sub_user_detail_list", "").getJSONArray("data").length());
        assertEquals(List.of("demo", "demo_a", "demo_b"), names(list));
        assertTrue(drawerNames(dashboard).contains("demo_a"));

        row(list, 1).findViewById(R.id.btnRemove).performClick();
        // The positive button releases demo_a; the server also moves any session on demo_a back to
        // the root.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> names(list).equals(List.of("demo", "demo_b")));
        assertFalse(drawerNames(dashboard).contains("demo_a"));
        assertTrue(drawerNames(dashboard).contains("demo_b"));

        // A name the drawer no longer lists changes nothing.
        ((DashboardActivity) dashboard).leftSideBarTask.removeSubUserProfile("demo_a");
        assertTrue(drawerNames(dashboard).contains("demo_b"));
    }

    @Test
    public void addNeedsAllFieldsAndCopiesEmailWhenAccountHasNoMobile() throws Exception {
        // This seeded account has an email but no mobile, which lets the last step test the copy
        // fallback.
        Activity login = launch();
        ((EditText) view(login, R.id.etUserName)).setText("bob");
        ((EditText) view(login, R.id.etPassword)).setText("bob12345");
        view(login, R.id.btnLogin).performClick();
        SubUserActivity sub = subUsers(next(login));
        // Waits for the list adapter only, so that the form opens on a loaded screen.
        list(sub);
        View form = openAdd(sub);
        ((EditText) form.findViewById(R.id.etUserName)).setText("bob_a");
        ((EditText) form.findViewById(R.id.etPassword)).setText("boba123");
        form.findViewById(R.id.btnCopyAddress).performClick();
        // The mobile field is still empty, so the submit is refused locally and the dialog stays
        // open.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        awaitText(sub, sub.getString(R.string.error_tip_info_invalid));
        assertTrue(dialog().isShowing());
        assertEquals("1BobPayoutAddr5Rt8yU2iO4pA6sD", text(form, R.id.etCoinAddress));
        form.findViewById(R.id.btnCopyMobile).performClick();
        // With no mobile on the account, copy-mobile fills in the email instead.
        assertEquals("bob@example.com", text(form, R.id.etMobile));
    }

    /**
     * Selects the drawer item whose identifier is 3, firing its click listener, and returns the
     * screen that the click started.
     */
    private SubUserActivity subUsers(Activity dashboard) throws Exception {
        Object bar = ((DashboardActivity) dashboard).leftSideBarTask;
        await(() -> field(bar, "drawer") != null);
        ((Drawer) field(bar, "drawer")).setSelection(3, true);
        return next(dashboard);
    }

    private View openAdd(SubUserActivity sub) {
        ((Toolbar) view(sub, R.id.toolbarTop)).getMenu().performIdentifierAction(R.id.actionAddSubUser, 0);
        await(() -> field(sub.addSubUserTask, "mobile") != null);
        return dialog().getCustomView();
    }

    /**
     * The adapter appears only after the list data has loaded.
     */
    private ListView list(Activity sub) {
        ListView list = view(sub, R.id.cardListView);
        await(() -> list.getAdapter() != null);
        return list;
    }



    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(text(row(list, i), R.id.tvUserName));
        }
        return names;
    }

    /**
     * The drawer stores each account name in the profile's email slot, so the names are read from
     * getEmail.
     */
    private static List<String> drawerNames(Activity dashboard) {
        List<String> names = new ArrayList<>();
        Object header = field(((DashboardActivity) dashboard).leftSideBarTask, "headerResult");
        for (IProfile<?> profile : ((AccountHeader) header).getProfiles()) {
            names.add(String.valueOf(profile.getEmail()));
        }
        return names;
    }

}
