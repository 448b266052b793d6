/*
 * Common lifecycle for all screens. onCreate applies the theme, the title and launch handling; the
 * subclass then calls setupViews to inflate its layout and set Up, and onResume refreshes the ad
 * slot each time. Subclasses supply the layout, type, title and class list, while the detail and
 * home flags tune the theme and the Up arrow. Up from the options menu is finished by
 * LayoutIdProvider before the framework sees it.
 */
package com.mivorio.dev623845.app701420;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen. It applies the screen's theme and title, lets the screen handle its launch,
 * shows Up on all but the home screen and hands Up to LayoutIdProvider. A screen calls setupViews
 * to put its content in place.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract void setContentLayout();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    /** The screens' class names relative to the package, as the dashboard lists them. */
    public abstract String[] getActivityClasses();

    protected boolean isDetailScreen() {
        return false;
    }

    protected boolean isHomeActivity() {
        return false;
    }

    protected int getThemeStyle() {
        // Only two themes come from here: detail screens get DetailOverrides_UnpinnedNoImage and
        // all others get AppTheme.
        return isDetailScreen() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    /** Returns true when the launch was taken over elsewhere, and this screen closes. */
    protected boolean handleLaunch() {
        return false;
    }

    /** Called whenever the screen comes to the front; a screen with an ad slot reloads it here. */
    public void updateAdLayout() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, which builds the window decor from it; if
        // it were set later, the action bar would not follow it.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        setTitle(getActivityTitle());
        if (handleLaunch()) {
            finish();
        }
    }

    protected void setupViews() {
        setContentLayout();
        ActionBar actionBar = getSupportActionBar();
        // A theme without an action bar yields null here, and the Up setting is skipped.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!isHomeActivity());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume on every return to the front, not only the first.
        updateAdLayout();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Short-circuits: when LayoutIdProvider handled Up, the framework is never asked.
        return LayoutIdProvider.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }
}
