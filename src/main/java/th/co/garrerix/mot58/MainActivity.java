/*
 * On create it asks the server for the system config. On success it parses the config into
 * AppConfig, saves the raw text to OFFLINE_CONFIG and starts. On failure it loads the saved copy,
 * and if there is none it shows a dialog whose only choice closes the activity. startApp applies
 * the saved layer visibility, titles the drawer menu from the config's messages, opens the first
 * item's screen and asks for the camera and location permissions. Each drawer pick checks the
 * item, closes the drawer and shows a fresh screen. Back leaves screens until one remains, then
 * asks whether to exit.
 */
package th.co.garrerix.mot58;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import th.co.garrerix.mot58.BaseFragment.BaseFragment;
import th.co.garrerix.mot58.BaseFragment.BaseFragmentManager;
import th.co.garrerix.mot58.Config.AppConfig;
import th.co.garrerix.mot58.Config.MSG;
import th.co.garrerix.mot58.Dialog.Dialog1WayChoiceNoBackPress;
import th.co.garrerix.mot58.Dialog.Dialog2WayChoice;
import th.co.garrerix.mot58.Service.CallServiceGet;
import th.co.garrerix.mot58.Service.GetOfflineConfig;
import th.co.garrerix.mot58.Service.Service;
import th.co.garrerix.mot58.Service.SetOfflineConfig;
import th.co.garrerix.mot58.Usermanual.UserManualFragment;
import th.co.garrerix.mot58.WebFragment.AboutFragment;
import th.co.garrerix.mot58.WebFragment.FindLocationFragment;
import th.co.garrerix.mot58.WebFragment.SearchNearbyFragment;
import th.co.garrerix.mot58.WebFragment.SettingFragment;
import th.co.garrerix.mot58.mixare.ARFragment;

/**
 * Fetches the config, then joins the screens through the navigation drawer.
 */
public class MainActivity extends AppCompatActivity {
    /** File the last fetched config is kept in, to start from when the server can't be reached. */
    static final String OFFLINE_CONFIG = "mapLayer.txt";
    /**
     * Asked for together in one request whenever either of them is missing.
     */
    private static final String[] AR_PERMISSIONS = {
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Id of the menu item last picked, written by selectMenu and by outside callers of setOldMenu.
     */
    private int oldMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navigationView);
        // Must run before any screen's show(), since BaseFragment reaches the activity and the
        // fragment stack through this manager.
        BaseFragmentManager.getInstance().setUpActivity(this);
        navigationView.setNavigationItemSelectedListener(item -> {
            selectMenu(item);
            return true;
        });

        // The drawer has no screen and untitled items until one of these callbacks leads to
        // startApp.
        new CallServiceGet(new CallServiceGet.CallServiceListener() {
            @Override
            public void onSuccess(String result) {
                // AppConfig is set before startApp because initMenu and setUpArVisibility read it
                // through AppConfig.getInstance().
                AppConfig.setInstance(new Gson().fromJson(result, AppConfig.class));
                // The copy is saved for later starts. startApp does not wait for the write to
                // finish.
                new SetOfflineConfig(MainActivity.this).execute(OFFLINE_CONFIG, result);
                startApp();
            }

            @Override
            public void onError(String error) {
                // Any error, such as no network or a timeout, falls back to the copy saved by an
                // earlier successful start.
                startOffline();
            }
        }).execute(Service.systemConfig);
    }

    /** Starts from the saved config, or says that there is none and closes. */
    private void startOffline() {
        new GetOfflineConfig(this, (success, result) -> {
            if (success) {
                AppConfig.setInstance(new Gson().fromJson(result, AppConfig.class));
                startApp();
            } else {
                new Dialog1WayChoiceNoBackPress(this, R.string.config_unavailable,
                        R.string.close_app, this::finish);
            }
        }).execute(OFFLINE_CONFIG);
    }

    private void startApp() {
        // Runs before the first screen is shown, so the layers already carry their saved
        // visibility when that screen reads them.
        UtilApp.setUpArVisibility(this);
        initMenu();
        // The first item goes through selectMenu like a tap, so it is checked and recorded. With
        // menuAr first, newScreen's default branch gives an ARFragment.
        selectMenu(navigationView.getMenu().getItem(0));
        // If any permission is missing, both are requested in a single request with code 0 and the
        // loop stops. If both are granted, nothing is asked.
        for (String permission : AR_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, AR_PERMISSIONS, 0);
                break;
            }
        }
    }

    public NavigationView getNavigationView() {
        return navigationView;
    }

    public void setOldMenu(int menuId) {
        oldMenu = menuId;
    }

    /** Titles the menu items in the current language. */
    public void initMenu() {
        // Needs AppConfig to be set. getConfig(this) returns the config of the language chosen
        // through setLang, so calling this again after a language change retitles the items.
        MSG msg = AppConfig.getInstance().getConfig(this).getMSG();
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.menuAr).setTitle(msg.getMenuAR());
        menu.findItem(R.id.menuFindLocation).setTitle(msg.getMenuRoute());
        menu.findItem(R.id.menuNearby).setTitle(msg.getMenuNearBy());
        menu.findItem(R.id.menuContact).setTitle(msg.getMenuContact());
        menu.findItem(R.id.menuHowTo).setTitle(msg.getMenuHowto());
        menu.findItem(R.id.menuSetting).setTitle(msg.getMenuSetting());
    }

    private void selectMenu(MenuItem item) {
        setOldMenu(item.getItemId());
        item.setChecked(true);
        drawerLayout.closeDrawers();
        // A new instance is made on every pick. show() first drops an earlier copy of the same
        // screen and every screen above it, so picking the AR screen from the fifth screen leaves
        // a stack of one.
        newScreen(item.getItemId()).show();
    }

    private BaseFragment newScreen(int menuId) {
        switch (menuId) {
            case R.id.menuFindLocation:
                return new FindLocationFragment();
            case R.id.menuNearby:
                return new SearchNearbyFragment();
            case R.id.menuContact:
                return new AboutFragment();
            case R.id.menuHowTo:
                return new UserManualFragment();
            case R.id.menuSetting:
                return new SettingFragment();
            default:
                // Covers menuAr and any id not listed above.
                return new ARFragment();
        }
    }

    /** Leaves the current screen; at the last one, asks whether to close the app. */
    @Override
    public void onBackPressed() {
        // With AR then Settings open, the count is 2, so back returns to AR. The cast expects
        // mainLayout to hold a BaseFragment.
        if (BaseFragmentManager.getInstance().getCount() > 1) {
            ((BaseFragment) getSupportFragmentManager().findFragmentById(R.id.mainLayout))
                    .onBackFragment();
            return;
        }
        // With one screen left, a dialog asks first. Cancel does nothing, so the screen stays;
        // confirm finishes the activity.
        MSG msg = AppConfig.getInstance().getConfig(this).getMSG();
        new Dialog2WayChoice(this, msg.getExitMessage(), msg.getExitConfirm(), msg.getExitCancel(),
                new Dialog2WayChoice.ActListener() {
                    @Override
                    public void onClickConfirm() {
                        finish();
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
    }
}
