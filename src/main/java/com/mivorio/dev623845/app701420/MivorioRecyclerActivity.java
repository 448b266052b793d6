/*
 * Screen that shows the app's other screens as a tappable grid. onCreate builds the list of
 * component names from getActivityClasses, skipping the running class, then puts a
 * ColumnGridLayoutManager, spacing and the inner adapter on R.id.recycler. The adapter labels each
 * cell from the manifest and reports taps back through onItemClick. onItemClick starts the screen
 * at that position in the same list.
 */
package com.mivorio.dev623845.app701420;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen whose content is a grid of the app's other screens: one entry for each of
 * getActivityClasses() but itself, labelled as the manifest labels that screen. A tap opens it.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity implements ItemClickListener {
    /**
     * Shared by the adapter and onItemClick. Adapter positions index straight into it, so its
     * order is the array's order less this screen.
     */
    private final List<ComponentName> screens = new ArrayList<ComponentName>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews must run before findViewById, because it is what inflates the layout that
        // holds the grid.
        setupViews();

        for (String entry : getActivityClasses()) {
            ComponentName screen = new ComponentName(this, getPackageName() + "." + entry);
            // Compares full class names: entry "Main" becomes
            // com.mivorio.dev623845.app701420.Main, which is dropped when that is the running
            // class.
            if (!screen.getClassName().equals(getClass().getName())) {
                screens.add(screen);
            }
        }
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        // 4 dp between cells and 2 dp at each edge of the grid.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
        recyclerView.setAdapter(new ScreenAdapter());
    }

    @Override
    public void onItemClick(int position) {
        ActivityLauncher.launch(this, new Intent().setComponent(screens.get(position)));
    }

    private final class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // simple_list_item_1 is a single TextView, which onBindViewHolder casts the item view
            // to.
            View view = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            TextView label = (TextView) holder.itemView;
            ComponentName screen = screens.get(position);
            try {
                label.setText(getPackageManager().getActivityInfo(screen, 0).loadLabel(getPackageManager()));
            } catch (PackageManager.NameNotFoundException e) {
                // When the manifest has no entry, the short class name is shown instead, e.g.
                // ".Gallery113261" for a component in this package.
                label.setText(screen.getShortClassName());
            }
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays correct after items move.
                    onItemClick(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return screens.size();
        }
    }
}
