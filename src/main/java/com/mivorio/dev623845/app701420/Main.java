/*
 * Home screen of the app: a dashboard built from the dashboard layout, titled with the app name
 * and listing the screens named in the activity_000_classes array.
 */
package com.mivorio.dev623845.app701420;

/**
 * The launcher: the dashboard "Main" of activity_000_classes, with its action bar shown and a
 * content ad slot.
 */
public class Main extends DashboardActivity {
    @Override
    protected boolean hidesActionBar() {
        return false;
    }

    @Override
    protected boolean showsContentAd() {
        return true;
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard);
    }

    @Override
    protected String getActivityType() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isHomeActivity() {
        // Being home hides the Up arrow in MivorioActivity.setupViews.
        return true;
    }

    @Override
    public String[] getActivityClasses() {
        // Read from resources on every call, so the list follows the current configuration.
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
