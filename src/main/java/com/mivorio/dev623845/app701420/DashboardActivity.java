/*
 * Base activity for dashboard screens, whose subclasses decide whether the action bar is hidden
 * and whether a content ad is loaded. When the bar is shown, onCreate looks up this class's
 * position in the getActivityClasses list once. It then loads the ad if wanted and initializes
 * AdHelper. The options menu adds a share item after the dashboard menu resource. A share tap
 * starts a share intent, and other items go to LayoutIdProvider and then to the superclass.
 */
package com.mivorio.dev623845.app701420;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * -1 means not yet resolved or not in the list; it is only looked up when the action bar is
     * shown.
     */
    int activityIndex;
    private ImageView logoView;

    protected abstract boolean hidesActionBar();

    protected abstract boolean showsContentAd();

    public DashboardActivity() {
        this.activityIndex = -1;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (hidesActionBar()) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        }
        else {
            if (this.activityIndex == -1) {
                String[] activities = getActivityClasses();
                final String className = getClass().getName();
                String classNamePrefix = getPackageName() + ".";
                int index = -1;
                for (int i = 0; i < activities.length; i++) {
                    // List entries are class names relative to the package: the entry "Foo" in
                    // package com.x matches the class com.x.Foo.
                    if (className.equals(classNamePrefix + activities[i])) {
                        index = i;
                        break;
                    }
                }
                this.activityIndex = index;
            }
        }

        if (showsContentAd()) {
            AdHelper.loadContentAd(this, findViewById(R.id.contentAdLayout));
        }

        AdHelper.initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added after the menu resource is inflated.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.logoView != null) {
            this.logoView.setImageDrawable(null);
            this.logoView.setBackgroundDrawable(null);
            this.logoView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            startActivity(PermissionUtil.createShareIntent(this));
            return true;
        }
        // LayoutIdProvider gets the item first; the superclass is asked only if it declines, and
        // true is returned if either one handles it.
        if (!(LayoutIdProvider.handleMenuItem(this, item) || super.onOptionsItemSelected(item))) {
            return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
