/*
 * Supplies the shared behavior for screens that act as the view of a presenter. On creation it
 * locks the screen to portrait and hands itself to the subclass's presenter. It also provides the
 * toast, alert, progress dialog and refresh indicator calls that BaseView requires. A subclass
 * whose layout has a toolbar calls configureToolbar before any toolbar title is set. Closing
 * through the home button, or a child edit screen that reports a deletion, finishes the screen.
 */
package com.aldano.yatedigo.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.aldano.yatedigo.App;
import com.aldano.yatedigo.R;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Takes the simple name of the runtime subclass, so each screen gets its own tag.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * When a child screen started with this request code returns RESULT_DELETED, onActivityResult
     * finishes this screen as well.
     */
    public static final int REQ_CODE_EDIT = 1;
    public static final int RESULT_DELETED = 1234;

    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    private TextView tvTitleToolbar;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private Activity activity;

    public abstract BasePresenter getPresenter();

    private String[] dataEntitiesSubscribed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fijar la orientación vertical
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The presenter may be null, in which case no view is attached; getPresenter is called
        // twice, so it should return the same instance each time.
        if(getPresenter()!=null) {
            getPresenter().setBaseView(this);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();


    }

    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }



    public App getApp() {
        return (App) getApplicationContext();
    }

    /**
     * The default reaction to an invalid token is only to close this screen; subclasses may
     * override it.
     */
    public void onInvalidToken() {

        finish();
    }


    public void toast(int resId) {
        toast(getString(resId));
    }

    public void toast(String msg) {
        Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    public void alert(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        if(title!=null) builder.setTitle(title);
        builder.setMessage(msg);
        builder.setNegativeButton(R.string.back, null);
        builder.show();
    }

    public void alert(String msg) {
        alert(getString(R.string.attention), msg);
    }


    /**
     * Dismisses any dialog still showing before creating a new one, so only one dialog is tracked
     * at a time; any exception thrown while showing is ignored.
     */
    public void showProgressDialog(String msg) {
        try {
            hideProgressDialog();
            progressDialog = new ProgressDialog(BaseActivity.this);
            progressDialog.setMessage(msg);
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    public void hideProgressDialog() {
        if(progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * INVISIBLE keeps the bar's layout space, so the toolbar does not shift; it does nothing when
     * the layout has no progress bar.
     */
    public void setRefresing(boolean refresing) {
        if(progressBar!=null) progressBar.setVisibility(refresing ? View.VISIBLE : View.INVISIBLE);
    }


    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    /**
     * Returns early when the layout has no toolbar, leaving the progress bar, the title view and
     * the app bar unset. Otherwise the layout must contain the title view, because its text is
     * copied from the action bar title without a null check.
     */
    public void configureToolbar() {

        toolbar = findViewById(R.id.toolbar);
        if(toolbar==null) return;
        setSupportActionBar(toolbar);

        progressBar = findViewById(R.id.progressbar);
        tvTitleToolbar = findViewById(R.id.tv_title_toolbar);
        tvTitleToolbar.setText(getSupportActionBar().getTitle());

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        appBarLayout = findViewById(R.id.appbar_layout);




    }

    /**
     * Adds the up arrow on top of the normal toolbar setup, and relies on the layout having a
     * toolbar.
     */
    protected void configureSecondLevelActivity() {
        configureToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Works only after configureToolbar has found the title view in the layout.
     */
    public void setToolbarTitle(String title) {
        tvTitleToolbar.setText(title);
    }

    public void setToolbarTitle(int titleResId) {
        tvTitleToolbar.setText(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A deletion reported by the edit screen skips the superclass call and closes this screen,
        // which presumably showed the item that was deleted.
        if (requestCode == REQ_CODE_EDIT) {
            if (resultCode == RESULT_DELETED) {
                finish();
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
