/*
 * A vertical top menu inflated from a layout, with a title, a close button and a container for the
 * chapter list fragment. It reads the course name through a TopMenuCallback that the owner must
 * set before refresh or a close click. The close button only asks the owner to close the menu.
 * refresh adds the chapter fragment the first time and, once it exists, asks that fragment to
 * refresh.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.fragment.CourseChapterFragment;

/** The player's top menu: the course name, a close button and the chapters (CourseChapterFragment). */
public class BrowserHomeTopMenuView extends LinearLayout {

    /**
     * Supplied by the owner: the menu reads course data through it and asks through it to be
     * closed.
     */
    public interface TopMenuCallback {
        CourseInfoEn getCourseInfo();

        CourseTrainAndChapterEn getCourseResource();

        void closeTopMenu();
    }

    private TopMenuCallback callback;

    public BrowserHomeTopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.browser_top_menu, this, true);
        findViewById(R.id.top_menu_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.closeTopMenu();
            }
        });
    }

    public void setBrowserTopMenuCallback(TopMenuCallback callback) {
        this.callback = callback;
    }

    /** Shows the course name and the chapters with the nodes' current read state. */
    public void refresh() {
        ((TextView) findViewById(R.id.top_menu_title)).setText(callback.getCourseInfo().getCourse_name());
        // The view's context must be a FragmentActivity, or this cast fails.
        FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
        Fragment chapters = fm.findFragmentById(R.id.top_menu_chapters);
        if (chapters == null) {
            // commitAllowingStateLoss lets the add run even after the activity has saved its
            // state, at the cost that the add can be lost if that state is restored.
            fm.beginTransaction().add(R.id.top_menu_chapters, new CourseChapterFragment()).commitAllowingStateLoss();
        } else {
            ((CourseChapterFragment) chapters).refresh();
        }
    }
}
