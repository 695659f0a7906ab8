/*
 * Runs the app's main screen. A drawer pick goes through onDrawerItemSelected into navigateTo,
 * which either replaces the content container with a tagged fragment ("home", "favorites" or
 * "account") or starts another activity or action. currentMenuId records the section last
 * presented, so navigateTo can skip a repeated pick. syncMenuSelection runs on every back stack
 * change and maps the top entry's tag back to a drawer check and to currentMenuId. Sign-in passes
 * from the auth code observer to the token exchange observer and then to onTokenExchanged, which
 * rebuilds the account section. The header views are refreshed on resume and on each ServiceEvent.
 */
package com.pelvivio.fnd.mobile.activities;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import ids.AppStrings;
import ids.DrawableIds;
import ids.LayoutIds;
import ids.ViewIds;
import app.alerts.ui.AlertsHostFragment;
import app.fragments.BackPressHandler;
import account.AccountFragment;
import com.pelvivio.passport2.webview.LoginFragment;
import home.HomeFragment;
import app.auth.AuthManager;
import injection.Injector;
import diagnostics.DiagnosticsLogger;
import events.EventBusRegistrar;
import events.ServiceEvent;
import app.location.LocationGeocoder;
import permissions.PermissionRequest;
import permissions.PermissionRequestBuilder;

import com.pelvivio.consumer.passport.Token;
import com.pelvivio.consumer.passport.service.MobileUser;
import com.pelvivio.fnd.mobile.ActiveAndroidApplication;
import com.pelvivio.fnd.mobile.activities.base.ActiveBaseActivity;
import com.pelvivio.fnd.mobile.activities.support.AboutBaseActivity;
import com.pelvivio.fnd.mobile.activities.support.OtherAppsActivity;
import com.pelvivio.fnd.mobile.activities.support.SwitchEnvironmentActivity;
import com.pelvivio.fnd.mobile.utils.ActiveAppSettingHelper;
import com.pelvivio.fnd.mobile.utils.AppUtils;
import com.pelvivio.fnd.mobile.widgets.CircleFadingNetworkImageView;
import com.pelvivio.passport2.webview.WebAuthViewModel;
import com.pelvivio.consumer.passport.Passport;
import com.pelvivio.consumer.passport.activity.LoginViewModel;
import com.google.android.material.navigation.NavigationView;

/**
 * Home screen of the app. Hosts the navigation drawer and swaps the main fragments (home,
 * favorites, account) when a drawer item is picked; the checked drawer item follows the back stack.
 */
public class MainActivity extends ActiveBaseActivity {

	/**
	 * These are the drawer item ids that navigateTo compares against. Only favorites and account
	 * pick a fragment other than HomeFragment; the remaining ids start an activity or an action.
	 */
	private static final int FAVORITES_MENU_ID	= ViewIds.nav_favorites;
	private static final int ACCOUNT_MENU_ID	= ViewIds.nav_account;
	private static final int RATE_APP_MENU_ID	= ViewIds.nav_rate_app;
	private static final int CONTACT_MENU_ID	= ViewIds.nav_contact;
	private static final int OTHER_APPS_MENU_ID = ViewIds.nav_other_apps;
	private static final int ABOUT_MENU_ID		= ViewIds.nav_about;
	private static final int ABOUT_LEGAL_MENU_ID = ViewIds.nav_legal;
	private static final int SWITCH_ENVIRONMENT_MENU_ID = ViewIds.nav_switch_environment;
	private View								loggedInView;
	private TextView							loginView;
	private CircleFadingNetworkImageView		avatarView;
	private TextView							userNameView;

	private NavigationView						navigationView;
	private DrawerLayout		drawerLayout;
	private WebAuthViewModel    authViewModel;
	private LoginViewModel      loginViewModel;
	private ActionBarDrawerToggle		drawerToggle;

	/**
	 * Holds the id of the section last presented by navigateTo, or 0 before any has been
	 * presented. navigateTo does nothing when asked for this id again, so a caller sets it to 0 to
	 * force a rebuild, as onTokenExchanged does.
	 */
	int currentMenuId = 0;

	/**
	 * Ensures the correct items are checked in the drawers
	 */
	private void syncMenuSelection() {
		// An empty back stack means home is on screen, because navigateTo never adds home to the
		// stack.
		int menuIdentity = ViewIds.nav_home;
		FragmentManager fm = getSupportFragmentManager();

		if (fm.getBackStackEntryCount() > 0) {
			// The top entry's name is the tag navigateTo gave it. Any name other than favorites or
			// home, a null name included, maps to the account item.
			String fragmentTag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1)
					.getName();

			if ("favorites".equals(fragmentTag)) {
				menuIdentity = ViewIds.nav_favorites;
			} else if ("home".equals(fragmentTag)) {
				menuIdentity = ViewIds.nav_home;
			} else
				menuIdentity = ViewIds.nav_account;
		}

		// currentMenuId changes here only when the checked item changes, which is the case after a
		// back press. A drawer pick has already checked its item, and navigateTo has already set
		// the id. Example: with entries [favorites, account], back pops account, the top becomes
		// favorites, so favorites is checked and currentMenuId takes its id.
		if (!navigationView.getMenu()
				.findItem(menuIdentity)
				.isChecked())
		{
			navigationView.setCheckedItem(menuIdentity);
			currentMenuId = menuIdentity;
		}
	}

	/**
	 * Request code 1 is the value onRequestPermissionsResult checks before it starts the address
	 * lookup.
	 */
	private PermissionRequest createPermissionRequest() {
		return new PermissionRequestBuilder(this)
				.requestCode(1)
				.addPermission(Manifest.permission.ACCESS_FINE_LOCATION, AppStrings.location_permission_rationale)
				.build();
	}

	/**
	 * refresh runs before the login test so the session reflects the newly exchanged token. post
	 * sends the event that onEventMainThread handles to redraw the header.
	 */
	private void onTokenExchanged() {
		AuthManager.refresh();
		ServiceEvent.post();
		if (AuthManager.getSession().isLoggedIn()) {
			// Pops the "account" entry that was opened while signed out, and resets currentMenuId
			// so navigateTo does not treat the account id as already shown. The new navigation
			// then builds AccountFragment because the session is now logged in.
			getSupportFragmentManager().popBackStack("account", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			currentMenuId = 0;
			navigateTo(ACCOUNT_MENU_ID, true);
		}
	}

	/* Click Handling */

	private void onLoginClicked(View v) {
		// Takes the same path as picking the account drawer item, so a signed-out user gets the
		// login fragment.
		navigateTo(ViewIds.nav_account, true);
		drawerLayout.closeDrawers();
	}

	private boolean onDrawerItemSelected(MenuItem menuItem) {

		// Only items in the fragment group swap the content. They are checked here so the drawer
		// shows the pick before the transaction runs.
		boolean isFragmentPresentation = false;
		if (menuItem.getGroupId() == ViewIds.nav_fragment_group)
		{
			if (!menuItem.isChecked()) {
				menuItem.setChecked(true);
			}

			isFragmentPresentation = true;
		}

		drawerLayout.closeDrawers();

		navigateTo(menuItem.getItemId(), isFragmentPresentation);
		// Returning true makes NavigationView display the item as selected.
		return true;
	}

    private void navigateTo (int menuId, boolean isFragmentPresentation)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // Picking the section already on screen does nothing. Non-fragment ids never set
        // currentMenuId, so their actions run on every pick.
        if (currentMenuId != menuId) {
            if (isFragmentPresentation)
            {
                               // Handle fragment navigation
                currentMenuId = menuId;

	            String tag; // Stores the tag for our replace transaction
                Fragment		fragment; // Stores the fragments we're based on the users tap

                // Any fragment-group id other than favorites and account, nav_home included, falls
                // back to HomeFragment.
                if (menuId == FAVORITES_MENU_ID) {
                    fragment = new AlertsHostFragment();
                    tag = "favorites";
                } else if (menuId == ACCOUNT_MENU_ID){

	                // While signed out, the account item shows the login web flow; its result
	                // returns through the observers set up in onCreate.
	                if (AuthManager.getSession().isLoggedIn()) {
		                fragment = new AccountFragment();
	                } else {
		                fragment = LoginFragment.newInstance(Passport.Companion.getAuthBaseUrl(), null, false, false);
	                }
                    tag = "account";
                } else {
                    fragment = new HomeFragment();
                    tag = "home";
                }
                ft.replace(ViewIds.content_container, fragment, tag);

                // Don't add home to the back stack
                if (!tag.equals("home")) {
                    ft.addToBackStack(tag);
                } else {
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                ft.commit();
            } else {
	            Intent intent;

	            if (menuId == RATE_APP_MENU_ID)
                {
                    // Rating also stores a settings flag marking the rating as done.
                    AppUtils.openUrl(this, getString(AppStrings.rate_app_url));
                    ActiveAppSettingHelper.getInstance().setFinishRatingApp(this, true);
                } else if (menuId == CONTACT_MENU_ID) {
	                AppUtils.sendSupportEmail(this);
                } else if (menuId == OTHER_APPS_MENU_ID)
                {
	                intent = new Intent(this, OtherAppsActivity.class);
	                startActivity(intent);
                } else if (menuId == ABOUT_MENU_ID)
                {
	                intent = new Intent(this, AboutBaseActivity.class);
	                // EXTRA_TARGET selects the about page: 0 here, and 1 for the legal entry
	                // below.
	                intent.putExtra("EXTRA_TARGET", 0);
	                startActivity(intent);
                } else if (menuId == ABOUT_LEGAL_MENU_ID)
                {
	                intent = new Intent(this, AboutBaseActivity.class);
	                intent.putExtra("EXTRA_TARGET", 1);
	                startActivity(intent);
                } else if (menuId == SWITCH_ENVIRONMENT_MENU_ID)
                {
	                startActivity(new Intent(this, SwitchEnvironmentActivity.class));
                }
            }
        }
    }

	private void refreshUserHeader ()
	{
		MobileUser	user	= AuthManager.getSession().getUser();
		Token		token	= AuthManager.getSession().getToken();

		// The signed-in header needs both the user and the token. If either is missing, the avatar
		// is cleared with an empty URL and the login prompt is shown.
		if (token == null || user == null) {
			avatarView.loadImageUrl("", ActiveAndroidApplication.getImageLoader());
			loggedInView.setVisibility(View.GONE);
			loginView.setVisibility(View.VISIBLE);
		} else {
			// The name comes from the token and the picture from the user.
			userNameView.setText(token.getUserName());
			avatarView.loadImageUrl(user.getPictureUrl(), ActiveAndroidApplication.getImageLoader());
			loginView.setVisibility(View.GONE);
			loggedInView.setVisibility(View.VISIBLE);
		}
	}

	/* Public Access Methods

	These methods let other components modify the action bar and the drawer */

	public ActionBar getActionBarCompat ()
	{
		return getSupportActionBar();
	}

    /**
     * Shows or hides the drawer indicator of the toggle.
     */
    public void setDrawerIndicatorEnabled (boolean present) {
        drawerToggle.setDrawerIndicatorEnabled(present);
    }

    /* Locks the drawer closed, or unlocks it. */
    public void setDrawerLocked (boolean isLocked) {
        if(isLocked){
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }else{
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

	/* Activity Lifecycle Extensions */

	@Override
	public void onBackPressed ()
	{
		Fragment section = getSupportFragmentManager().findFragmentById(ViewIds.content_container);
		// An open drawer takes the back press first. Next comes the current section, if it handles
		// back itself, and only then the back stack.
		if (drawerLayout.isDrawerOpen(navigationView))
		{
			drawerLayout.closeDrawer(navigationView);
		} else if (section instanceof BackPressHandler && ((BackPressHandler) section).handleBackPressed()) {
			// The section on screen took the press, as the alerts list inside favorites does.
		} else {
			int count = getSupportFragmentManager().getBackStackEntryCount();
			if (count > 0)
			{
				String fragmentTag = null;
				// Walks from the newest entry down to the first one named after a section, then
				// pops it and everything above it. If no entry has such a name, fragmentTag ends
				// up null and the whole stack is cleared. Example: entries [favorites, account]
				// stop at account, which is popped, and favorites comes back.
				for (int i = count; i > 0; i -= 1)
				{
					fragmentTag = getSupportFragmentManager().getBackStackEntryAt(i - 1)
							.getName();

					if (fragmentTag != null
							&& (fragmentTag.equals("favorites")
							|| fragmentTag.equals("deals") || fragmentTag.equals("account") || fragmentTag
							.equals("home")))
					{
						break;
					}
					fragmentTag = null;
				}

				getSupportFragmentManager().popBackStack(fragmentTag,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			} else {
				// With nothing on the back stack home is showing, so the default back handling
				// runs.
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onConfigurationChanged (Configuration config)
	{
		super.onConfigurationChanged(config);
		// The toggle needs the new configuration to keep its indicator in step.
		drawerToggle.onConfigurationChanged(config);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_main);

		// The received auth code goes to the token exchange (loginViewModel below).
		authViewModel = new ViewModelProvider(this).get(WebAuthViewModel.class);
		// LiveData delivers only while this activity is at least started, which is after onCreate
		// has assigned loginViewModel, so the callback can use it. A null code is ignored.
		authViewModel.getAuthCodeResults().observe(this, new Observer<String>() {
			@Override
			public void onChanged(String authCode) {
				Log.i("Morgan", "getAuthCodeResults: received");
				if (authCode != null) loginViewModel.submitAuthCode(authCode);
			}
		});
		// The exchanged code signs in: the header and the account section follow the new session.
		loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
		// Each exchange result triggers onTokenExchanged; the token value itself is not used here.
		loginViewModel.getExchangeTokenResults().observe(this, token -> onTokenExchanged());

		// Inject Dependencies
		Injector.from(this)
				.injectMainActivity(this);

		Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
		setSupportActionBar(toolbar);

		navigationView = (NavigationView) findViewById(ViewIds.navigation_view);

		// The header is inflated and added in code, and its four views are kept for
		// refreshUserHeader.
		View headerView = View.inflate(this, LayoutIds.nav_header, null);
		navigationView.addHeaderView(headerView);

		loggedInView = headerView.findViewById(ViewIds.logged_in_layout);
		avatarView = (CircleFadingNetworkImageView) headerView.findViewById(ViewIds.header_avatar);
		userNameView = (TextView) headerView.findViewById(ViewIds.header_user_name);
		loginView = (TextView) headerView.findViewById(ViewIds.header_login);
		loginView.setOnClickListener(v -> onLoginClicked(v));

		// Presents home on every creation. navigateTo sets currentMenuId to nav_home, which the
		// next line then checks in the drawer.
		navigateTo(ViewIds.nav_home, true);
		navigationView.setCheckedItem(currentMenuId);
		navigationView.setNavigationItemSelectedListener(menuItem -> onDrawerItemSelected(
				menuItem));

		// The fragment path of navigateTo does not use drawerLayout, which is why the first
		// navigateTo can run before this assignment.
		drawerLayout = (DrawerLayout) findViewById(ViewIds.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, AppStrings.drawer_open, AppStrings.drawer_close)
		{
			@Override
			public void onDrawerOpened (View drawerView)
			{
				super.onDrawerOpened(drawerView);
			}

			@Override
			public void onDrawerClosed (View view)
			{
				super.onDrawerClosed(view);
			}
		};

		drawerLayout.addDrawerListener(drawerToggle);
		drawerToggle.syncState();
		// Keeps the drawer check in step with back presses and programmatic pops.
		getSupportFragmentManager().addOnBackStackChangedListener(() -> syncMenuSelection());
		// Registering lets onEventMainThread receive service events; onDestroy unregisters.
		EventBusRegistrar.register(this);

		// Hide the environment switch item
		navigationView.getMenu().findItem(ViewIds.nav_switch_environment).setVisible(false);

		// Without fine location permission, the address lookup waits for the user to grant it.
		// With the permission it runs at once.
		if (!PermissionRequest.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			createPermissionRequest().ask((int requestCode, boolean isGranted) -> {
                if (isGranted) {
                    LocationGeocoder.requestAddressIfMissing();
                }
            });
		} else {
			LocationGeocoder.requestAddressIfMissing();
		}
	}

	@Override
	protected void onDestroy ()
	{
		super.onDestroy();
		EventBusRegistrar.unregister(this);
	}

    /**
     * Refreshes the drawer header whenever a service event arrives.
     */
	public void onEventMainThread (ServiceEvent event)
	{
		refreshUserHeader();
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			// The home button toggles the drawer only while the drawer indicator is showing. When
			// the indicator is hidden, returning false leaves the press unhandled here.
			if (drawerToggle.isDrawerIndicatorEnabled()) {
                if (drawerLayout.isDrawerOpen(navigationView)) {
                    drawerLayout.closeDrawer(navigationView);
                } else {
                    drawerLayout.openDrawer(navigationView);
                }
                return true;
			}
			return false;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Restores the state of the toggle and sets the drawable of the home indicator.
	 */
	@Override
	public void onPostCreate (Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Runs after state restore so the indicator matches whether the drawer was left open.
		drawerToggle.syncState();

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_home_indicator);
		}
	}

	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		String[] deniedPermissions = PermissionRequest.getDeniedPermissions(permissions, grantResults);
		// A null list of denied permissions is taken to mean every permission was granted. The
		// grant is then logged and the address lookup started.
		if (1 == requestCode && deniedPermissions == null)
		{
			DiagnosticsLogger.recordPermissionEvent(Manifest.permission.ACCESS_FINE_LOCATION, "accept location permission to prepare location.", AuthManager.getDisplayName());
			LocationGeocoder.requestAddressIfMissing();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on each resume picks up session changes made while another activity was in
		// front.
		refreshUserHeader();

	}

}
