/*
 * Robolectric tests of the home dashboard. They check that the grid lists the other screens and
 * opens one on tap, and that share and Up behave in the options menu. They also check that a
 * dashboard with a hidden action bar has no resolved index, and that the column grid resizes its
 * span count after layout.
 */
package com.mivorio.dev623845.app701420;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * A nested subclass, so its class name is DashboardTest$HiddenBarDashboard rather than Main.
     */
    public static class HiddenBarDashboard extends Main {
        @Override
        protected boolean hidesActionBar() {
            return true;
        }
    }

    @Test
    public void listsTheOtherScreensAndATapOpensOne() {
        Main main = Robolectric.setupActivity(Main.class);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycler);
        assertTrue(grid instanceof DetachingRecyclerView);
        assertTrue(grid.getLayoutManager() instanceof ColumnGridLayoutManager);
        // One item: the dashboard leaves itself out of the class list, leaving the gallery screen
        // alone.
        assertEquals(1, grid.getAdapter().getItemCount());
        TextView entry = (TextView) grid.getChildAt(0);
        // The label is read from the manifest entry of the screen the tap opens.
        assertEquals("Photo Gallery", entry.getText().toString());
        assertEquals(0, main.activityIndex);

        entry.performClick();
        // Robolectric does not really start the activity; getNextStartedActivity returns the
        // intent that startActivity recorded.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Gallery113261.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareSharesTheAppAndUpIsLeftToLayoutIdProvider() {
        Main main = Robolectric.setupActivity(Main.class);
        shadowOf(main).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the app's name.
        assertEquals("Photo Wallpapers", share.getStringExtra(Intent.EXTRA_TEXT));

        // captions is not Up, so the dashboard doesn't handle it and falls through.
        assertFalse(main.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        assertFalse(main.isFinishing());
        // Up finishes the activity through LayoutIdProvider.handleMenuItem.
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aHiddenActionBarLeavesTheIndexUnresolved() {
        HiddenBarDashboard dashboard = Robolectric.setupActivity(HiddenBarDashboard.class);
        assertFalse(dashboard.getSupportActionBar().isShowing());
        assertEquals(-1, dashboard.activityIndex);
    }

    /**
     * At mdpi one dp is one pixel, so the reference width is min(1080, 1920) = 1080 px.
     */
    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void theGridTakesTheSpanCountNearestTheReferenceColumnWidth() {
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(view.getContext(), 3);
        view.setLayoutManager(manager);
        manager.onAttachedToWindow(view);
        // Before any layout the manager keeps the span count it was built with.
        assertEquals(3, manager.getSpanCount());

        view.layout(0, 0, 1800, 100);
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        // Expected 5 = 1800 / (1080 / 3): a grid 1800 px wide fits five 360 px reference columns.
        assertEquals(5, manager.getSpanCount());

        manager.onDetachedFromWindow(view, null);
        manager.onAttachedToWindow(view);
        // Detaching and attaching again keeps the span count from the last layout.
        assertEquals(5, manager.getSpanCount());
    }
}
