package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.locale.TitlebarClickListener;

/**
 * A screen with the app's title bar (left slot 1, title, right slot 2) over its content, or with
 * its own layout only (setContentViewNoTitlebar).
 */
public class TitlebarActivity extends BaseActivity {

    private TextView titleView;
    private ProgressDialog progressDialog;

    @Override
    public void setContentView(int layoutResID) {
        // Every layout is inflated into the title bar's content frame. A layout without the bar
        // must go through setContentViewNoTitlebar.
        super.setContentView(R.layout.activity_titlebar);
        titleView = (TextView) findViewById(R.id.titlebar_title);
        findViewById(R.id.titlebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        FrameLayout content = (FrameLayout) findViewById(R.id.titlebar_content);
        getLayoutInflater().inflate(layoutResID, content, true);
        // A title set before the bar existed is only stored on the activity. This shows it in the
        // new title view.
        setTitle(getTitle());
    }

    public void setContentViewNoTitlebar(int layoutResID) {
        super.setContentView(layoutResID);
        // This passes no fake status bar view, so the call below returns false and changes
        // nothing.
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        fixTransparentStatusBarWhiteTextColor(root, null);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Null until setContentView builds the bar. The title is still stored and shown once the
        // bar exists.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** Slot 1 is the left of the title bar, 2 the right; mode 1 shows the slot's text, 0 hides it. */
    public void setTitlebarShowTextOrDrawable(int slot, int mode) {
        // Any mode other than 1 hides the slot.
        titlebarSlot(slot).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }

    public void setTitlebarText(int slot, int stringRes) {
        titlebarSlot(slot).setText(stringRes);
    }

    public void setTitlebarTextColorStateList(int slot, int colorRes) {
        titlebarSlot(slot).setTextColor(getResources().getColorStateList(colorRes));
    }

    /** Shows the drawable in the slot; drawableRes 0 hides the slot. The third value is 0 in every caller. */
    public void setTitlebarDrawable(int slot, int drawableRes, int unused) {
        titlebarSlot(slot).setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        titlebarSlot(slot).setVisibility(drawableRes == 0 ? View.GONE : View.VISIBLE);
    }

    /** A listener that returns false (or none) leaves the slot its default: the left one goes back. */
    public void setTitlebarClickListener(final int slot, final TitlebarClickListener listener) {
        titlebarSlot(slot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the right slot only the listener acts, so a null listener makes clicks do
                // nothing. On the left slot, back runs unless the listener returns true.
                if ((listener == null || !listener.onTitlebarClick(v)) && slot == 1) {
                    onBackPressed();
                }
            }
        });
    }

    private TextView titlebarSlot(int slot) {
        // Any slot number other than 1 means the right slot.
        return (TextView) findViewById(slot == 1 ? R.id.titlebar_left : R.id.titlebar_right);
    }

    /**
     * A layout drawn without the title bar lies under a transparent status bar; its fake status bar
     * view is given the status bar's height. Returns whether there was such a view.
     */
    public boolean fixTransparentStatusBarWhiteTextColor(View rootView, View fakeColorView) {
        if (fakeColorView == null) {
            return false;
        }
        // The status bar turns translucent only when there is a view to take its place.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The platform's status_bar_height dimension is used when it exists; otherwise the height
        // is 0.
        fakeColorView.getLayoutParams().height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        fakeColorView.requestLayout();
        return true;
    }

    public void closeInputMethod(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding goes through the focused view's window token. With no focused view, nothing
            // is done.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void showProgress() {
        showProgress(getString(R.string.loading));
    }

    /** May be called from any thread (a web page's JavaScript calls in on its own): shows on the main thread. */
    public void showProgress(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is made once and reused. It is not cancelable, so only
                // dismissProgress closes it.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(TitlebarActivity.this);
                    progressDialog.setCancelable(false);
                }
                progressDialog.setMessage(message);
                // The message is set even for a finishing activity, but the dialog is shown only
                // while the activity is not finishing.
                if (!isFinishing()) {
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Unlike showProgress, this does not switch to the main thread, so call it there.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the base teardown, so it never outlives the activity.
        dismissProgress();
        super.onDestroy();
    }
}
