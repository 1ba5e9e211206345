/*
 * Builds the navigation drawer, with an account header for the logged-in root user and its sub
 * users, and switches between those accounts. load requests the user detail and passes "root_user"
 * to initDrawer. initDrawer records the root user name as both the root and the current user in
 * ApplicationContext, creates one profile per account plus a settings entry, and builds the drawer
 * with five menu items. Selecting another account profile calls switchUser or switchRootUser;
 * their success handlers update the current user name and ask the activity to reload.
 * addSubUserProfile and removeSubUserProfile edit the header later, and they need initDrawer to
 * have run first because headerResult stays null until then.
 */
package top.btc.pool.task.background;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.itemanimators.AlphaCrossFadeAnimator;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

import top.btc.pool.ApplicationContext;
import top.btc.pool.R;
import top.btc.pool.activity.AccountActivity_;
import top.btc.pool.activity.DashboardActivity;
import top.btc.pool.activity.LoginActivity_;
import top.btc.pool.activity.PayRecordActivity_;
import top.btc.pool.activity.SubUserActivity_;
import top.btc.pool.activity.WorkerActivity_;
import top.btc.pool.http.UserService;
import top.btc.pool.http.handler.JsonHttpResponseHandler;

@EBean
public class LeftSideBarTask{

    // identifiers of the drawer menu items
    private static final int MENU_ITEM_DASHBOARD = 1;
    /**
     * The drawer click listener compares against these values; the dashboard item, 1, is ignored
     * there.
     */
    private static final int MENU_ITEM_WORKER = 2;
    private static final int MENU_ITEM_SUBUSER = 3;
    private static final int MENU_ITEM_PAY = 4;
    private static final int MENU_ITEM_ACCOUNT = 5;

    /**
     * Account profiles use identifiers from 100 up: 100 is the root user and sub users start at
     * 101 through profileIdentify. The header listener treats 100 to 999 as accounts, and
     * PROFILE_SETTING lies far outside that range, so it never matches an account.
     */
    private static final int ROOT_USER_IDENTIFY = 100;
    private static final int PROFILE_SETTING = 100000;

    /**
     * Holds the root and current user names that the switch logic reads and updates.
     */
    @App
    ApplicationContext applicationContext;

    /**
     * context must be a DashboardActivity because reloadData is called on it after an account
     * switch.
     */
    @RootContext
    protected DashboardActivity context;

    @Bean
    protected UserService userService;

    // kept to update the items later
    private AccountHeader headerResult = null;
    private Drawer drawer = null;

    @ViewById
    protected Toolbar toolbarTop;

    /**
     * Next identifier for a sub user profile, shared by initDrawer and addSubUserProfile. It only
     * counts upward and nothing resets it, so a second initDrawer continues from where the first
     * one stopped.
     */
    int profileIdentify = 101;

    public void load() {
        // The handler is set before loadUserDetail so that this response builds the drawer.
        userService.setResponseHandler(new JsonHttpResponseHandler(context,false) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject dataJson = jsonObject.optJSONObject("data");
                JSONObject rootUser = dataJson.optJSONObject("root_user");
                initDrawer(rootUser);
            }
        });
        userService.loadUserDetail();
    }

    /**
     * The profile name is fixed by isRoot. The username goes into both the email line and the tag,
     * and the tag is what the header listener reads to know which account to switch to.
     */
    private IProfile createProfile(JSONObject userJson, int identify, boolean isRoot) {
        return new ProfileDrawerItem()
                .withName(isRoot ? "主账户" : "子账户")
                .withEmail(userJson.optString("username"))
                .withIcon(new IconicsDrawable(context, GoogleMaterial.Icon.gmd_account_circle)
                        .actionBar().paddingDp(5).colorRes(R.color.colorDarkGray))
                .withIdentifier(identify)
                .withTag(userJson.optString("username"));
    }

    protected void initDrawer(JSONObject rootUserJson) {//所有账户的json信息（包括子账户信息）
        JSONArray subUser = rootUserJson.optJSONArray("sub_users");
        // Create the profiles of the root user and the sub users
        final AccountHeaderBuilder headerBuilder = new AccountHeaderBuilder()
                .withActivity(context)
                .withTranslucentStatusBar(true)
                .withHeaderBackground(R.drawable.background);
        // The root profile is added first, with identifier 100.
        headerBuilder.addProfiles(createProfile(rootUserJson, ROOT_USER_IDENTIFY, true));

        // Building the drawer resets the current user to the root user, whatever account was
        // selected before.
        applicationContext.setRootUserName(rootUserJson.optString("username"));//保存当前登陆的用户名
        applicationContext.setCurrentUserName(applicationContext.getRootUserName());
        // Sub users get consecutive identifiers: with profileIdentify at 101 and two sub users,
        // they get 101 and 102 and the counter ends at 103.
        for(int i = 0; i < subUser.length(); i++) {
            headerBuilder.addProfiles(createProfile(subUser.optJSONObject(i), profileIdentify, false));
            profileIdentify++;
        }

        // Create the AccountHeader
        IProfile<ProfileSettingDrawerItem> profileSetting = new ProfileSettingDrawerItem()
                .withName("管理账号").withIcon(GoogleMaterial.Icon.gmd_settings)
                .withIdentifier(PROFILE_SETTING);
        // The settings entry is added last, so it follows all account profiles.
        headerBuilder.addProfiles(profileSetting);
        headerResult = headerBuilder.withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, IProfile profile, boolean current) {
                        // This local variable shadows the field and holds the identifier of the
                        // tapped profile.
                        long profileIdentify = profile.getIdentifier();
                        if (profile instanceof IDrawerItem && profileIdentify == PROFILE_SETTING) {
                            //打开账号管理
                            SubUserActivity_.intent(context).start();
                        } else if (profile instanceof IDrawerItem && profileIdentify >= ROOT_USER_IDENTIFY && profileIdentify < 1000) {
                            //切换到主用户或子用户
                            String userName = (String)((IDrawerItem) profile).getTag();
                            // A switch happens only when the tapped account's tag differs from the
                            // current user name, so tapping the active account sends no request.
                            if (!userName.equals(applicationContext.getCurrentUserName())) {//如果切换的不是当前用户
                                // Identifier 100 goes through switchRootAccount, and any other
                                // account identifier calls switchUser with its tag. For example,
                                // tapping a sub user with id 102 and tag "miner2" calls
                                // switchUser("miner2").
                                if (profileIdentify == ROOT_USER_IDENTIFY) {//switch to root user
                                    switchRootUser();
                                } else {
                                    switchUser(userName);
                                }
                            }
                        }
                        return false;
                    }
                }).build();

        // Create the Drawer
        drawer = new DrawerBuilder()
                .withActivity(context)
                .withToolbar(toolbarTop)
                .withHasStableIds(true)
                .withItemAnimator(new AlphaCrossFadeAnimator())
                .withAccountHeader(headerResult)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName(R.string.drawer_item_dashboard).withIcon(GoogleMaterial.Icon.gmd_dashboard).withIdentifier(MENU_ITEM_DASHBOARD).withSelectable(false),
                        new PrimaryDrawerItem().withName(R.string.drawer_item_pay).withIcon(GoogleMaterial.Icon.gmd_local_atm).withIdentifier(MENU_ITEM_PAY).withSelectable(false),
                        new PrimaryDrawerItem().withName(R.string.drawer_item_worker).withIcon(GoogleMaterial.Icon.gmd_apps).withIdentifier(MENU_ITEM_WORKER).withSelectable(false),
                        new PrimaryDrawerItem().withName(R.string.drawer_item_account).withIcon(GoogleMaterial.Icon.gmd_account_balance_wallet).withIdentifier(MENU_ITEM_ACCOUNT).withSelectable(false),
                        new PrimaryDrawerItem().withName(R.string.drawer_item_sub_user).withIcon(GoogleMaterial.Icon.gmd_people).withIdentifier(MENU_ITEM_SUBUSER).withSelectable(false)
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    // The items are not selectable, so a click only navigates. The dashboard item
                    // does nothing because this drawer lives on DashboardActivity.
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Null items are ignored; identifiers 2 to 5 each open their own activity,
                        // and any other identifier falls through with no action.
                        if (drawerItem != null && drawerItem.getIdentifier()!=MENU_ITEM_DASHBOARD) {//目前就在dashboard
                            if (drawerItem.getIdentifier()==MENU_ITEM_WORKER) {
                                WorkerActivity_.intent(context).start();
                            } else if (drawerItem.getIdentifier()==MENU_ITEM_SUBUSER) {
                                SubUserActivity_.intent(context).start();
                            } else if (drawerItem.getIdentifier()==MENU_ITEM_PAY) {
                                PayRecordActivity_.intent(context).start();
                            } else if (drawerItem.getIdentifier()==MENU_ITEM_ACCOUNT) {
                                AccountActivity_.intent(context).start();
                            }
                        }
                        return false;
                    }
                }).withShowDrawerOnFirstLaunch(false).build();
    }


    /**
     * The current user name changes only after the server confirms the switch; then the activity
     * reloads its data for that account.
     */
    protected void switchUser(final String userName) {
        userService.setResponseHandler(new JsonHttpResponseHandler(context,false) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                applicationContext.setCurrentUserName(userName);
                context.reloadData();
            }
        });
        userService.switchUser(userName);
    }


    /**
     * Works like switchUser, but calls switchRootAccount and restores the root name that
     * initDrawer saved.
     */
    public void switchRootUser() {
        userService.setResponseHandler(new JsonHttpResponseHandler(context,false) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                applicationContext.setCurrentUserName(applicationContext.getRootUserName());
                context.reloadData();
            }
        });
        userService.switchRootAccount();
    }

    /**
     * Uses the one-argument handler constructor; on success it starts the login screen and
     * finishes the dashboard.
     */
    public void logout() {
        userService.setResponseHandler(new JsonHttpResponseHandler(context) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LoginActivity_.intent(context).start();
                context.finish();
            }
        });
        userService.logout();
    }

    /**
     * Takes the current profileIdentify and then increments it, so new ids follow those from
     * initDrawer: after sub users at 101 and 102, the new profile gets 103. The email serves as
     * the display email and the tag, and the profile is inserted at position 0 of the header.
     */
    public void addSubUserProfile(String email){
        IProfile profile = new ProfileDrawerItem()
                .withName("子账户")
                .withEmail(email)
                .withIcon(new IconicsDrawable(context, GoogleMaterial.Icon.gmd_account_circle)
                        .actionBar().paddingDp(5).colorRes(R.color.colorDarkGray))
                .withIdentifier(profileIdentify++)
                .withTag(email);
        headerResult.addProfile(profile, 0);
    }
    /**
     * Removes only the first profile whose email text equals name, and profiles without an email
     * are skipped. An identifier of 0 means no match, because all account and settings identifiers
     * are above 0.
     */
    public void removeSubUserProfile(String name){
        List<IProfile> profileList=headerResult.getProfiles();
        long removeProfileIdentify=0;
        for(int i=0; i<profileList.size(); i++){
            if(profileList.get(i).getEmail()!=null && name.equals(profileList.get(i).getEmail().toString())){
                removeProfileIdentify=profileList.get(i).getIdentifier();
                break;
            }
        }
        if(removeProfileIdentify>0){
            headerResult.removeProfileByIdentifier(removeProfileIdentify);
        }
    }
}
