/*
 * Gives each game screen an action bar with Up and one restart item, and lets the subclass supply
 * its content and game hooks. onCreate sets a bare ViewStub as the content view, hands it to
 * inflateContent and then calls onCreateContent, so the subclass views exist before their setup
 * runs. When restart is picked and hasProgress is false, the game restarts at once. Otherwise the
 * game is suspended and a yes/no question leads to onRestartGame or onResumeGame. setActionEnabled
 * rebuilds the menu so the restart item follows the flag.
 */
package com.tormenia.puzzle.drag.animal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

/**
 * Base of a game screen: an action bar with Back and a restart action, and the subclass's content
 * inflated through a ViewStub.
 */
public abstract class BackAndActionActivity extends AppCompatActivity {

    /**
     * Menu item id for restart; the Up item is matched through android.R.id.home instead.
     */
    private static final int ACTION_RESTART = 1;

    /**
     * Read each time the menu is built; starts true, so restart is available until a subclass
     * turns it off.
     */
    private boolean actionEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(getIconResource());
        }

        // The stub is the whole content view and the subclass decides what to inflate into it; the
        // view that inflateContent returns is not used here.
        ViewStub stub = new ViewStub(this);
        setContentView(stub);
        inflateContent(stub);
        // Runs after inflation so the subclass can look up its views.
        onCreateContent(savedInstanceState);
    }

    protected abstract View inflateContent(ViewStub stub);

    protected abstract void onCreateContent(Bundle savedInstanceState);

    protected abstract int getIconResource();

    protected abstract int getRestartActionResource();

    protected abstract int getRestartMessageResource();

    protected abstract boolean hasProgress();

    protected abstract void onRestartGame();

    /** Called before the restart question; subclasses stop the game here. */
    protected void onSuspendGame() {
    }

    /** Called when the restart question is declined. */
    protected void onResumeGame() {
    }

    protected void setActionEnabled(boolean enabled) {
        actionEnabled = enabled;
        // Invalidating makes onCreateOptionsMenu run again, which applies the new flag to the
        // item.
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title comes from the subclass as a string resource; SHOW_AS_ACTION_ALWAYS keeps the
        // item on the bar rather than in the overflow.
        MenuItem item = menu.add(Menu.NONE, ACTION_RESTART, Menu.NONE, getRestartActionResource());
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setEnabled(actionEnabled);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back and leaves through onBackPressed.
            onBackPressed();
            return true;
        }
        if (item.getItemId() == ACTION_RESTART) {
            restart();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks first when there is progress to lose; the game is suspended while the question shows.
     */
    private void restart() {
        // With no progress there is nothing to lose, so the game restarts with no question and no
        // suspend/resume pair.
        if (!hasProgress()) {
            onRestartGame();
            return;
        }
        // The suspend comes before the dialog. The dialog is not cancelable, so only its two
        // buttons close it, and each one is followed by either onRestartGame or onResumeGame.
        onSuspendGame();
        new AlertDialog.Builder(this)
                .setMessage(getRestartMessageResource())
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onRestartGame();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onResumeGame();
                    }
                })
                .show();
    }
}
