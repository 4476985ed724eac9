/*
 * Base activity that builds each screen in a fixed order: super.onCreate, then the subclass's
 * layout, then, when enabled, the toolbar as action bar with its Up arrow decided by
 * isParentReachable. After creation, onPostCreate hands over to onDelayedAdLoad, and Up is handled
 * as Back. ParentChecker gives subclasses a shared way to answer isParentReachable from their
 * parent class names.
 */
package com.myapp.Glow.WallpapersHD;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base of the app's screens. The subclass supplies its layout and says whether it has a toolbar
 * and a parent screen to go Up to.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Answers whether any of an activity's parent screens is part of this app.
     */
    public static final class ParentChecker {
        /**
         * A parent is reachable when its class exists. The style names the look of the Up
         * button and does not change the answer.
         */
        public final boolean isReachable(AndromoActivity activity, String style) {
            // The first name that loads ends the loop with true; an empty array, or one where no
            // class loads, gives false.
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    Class.forName(className);
                    return true;
                } catch (ClassNotFoundException e) {
                    // Not in this app; try the next one.
                }
            }
            return false;
        }
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            // Needs the layout set just above to hold a Toolbar with id toolbar, so setContentView
            // must run first.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The screen is up: ads load after the content.
        onDelayedAdLoad();
    }

    /**
     * Called once the screen is up; subclasses load their ads here.
     */
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(titleId);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up goes back to the screen this one was started from.
        onBackPressed();
        // True tells the framework that Up was handled here; the detail screen is then finishing,
        // as GalleryTest checks.
        return true;
    }
}
