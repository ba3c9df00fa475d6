/*
 * Inflates loading, no-data and retry covers into itself and shows at most one of them for each
 * style passed to setType. Child views declared in the layout are added after the covers, so
 * onFinishInflate raises the covers above them and records whether such content exists. When it
 * does, setType never hides the container and only swaps covers and background. A retry click
 * switches to loading before notifying the listener set with setEmptyInterface.
 */
package com.jalvidor.base.ui.empty;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * Covers a screen's content while it loads, when there is nothing to show, or after a failure
 * (with a retry button); in the normal state it is hidden. When it wraps content of its own (child
 * views in the layout), it stays shown with that content and only its covers come and go.
 */
public class EmptyEmbeddedContainer extends FrameLayout {

    public enum EmptyStyle {
        EmptyStyle_NORMAL, EmptyStyle_LOADING, EmptyStyle_LOADING_WITH_VIEW, EmptyStyle_NODATA, EmptyStyle_RETRY
    }

    public interface EmptyInterface {
        void onRetry();
    }

    private final View loadingView;
    private final View noDataView;
    private final View retryView;
    private final ImageView noDataImage;
    private final TextView noDataText;
    private EmptyInterface emptyInterface;
    private boolean wrapsContent;

    public EmptyEmbeddedContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_empty_container, this, true);
        loadingView = findViewById(R.id.empty_loading);
        noDataView = findViewById(R.id.empty_no_data);
        retryView = findViewById(R.id.empty_retry);
        noDataImage = (ImageView) findViewById(R.id.empty_no_data_image);
        noDataText = (TextView) findViewById(R.id.empty_no_data_text);
        // Loading is shown before onRetry, so the listener can still replace it with the style its
        // result calls for.
        findViewById(R.id.empty_retry_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setType(EmptyStyle.EmptyStyle_LOADING);
                if (emptyInterface != null) {
                    emptyInterface.onRetry();
                }
            }
        });
        // Being clickable, the container consumes touches, so views beneath a cover do not receive
        // them.
        setClickable(true);
        // Starts hidden, unless it wraps content, with every cover gone.
        setType(EmptyStyle.EmptyStyle_NORMAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // More than three children means layout content sits beside the inflated covers.
        wrapsContent = getChildCount() > 3;
        // Raised in this order, so the retry cover ends on top.
        loadingView.bringToFront();
        noDataView.bringToFront();
        retryView.bringToFront();
        if (wrapsContent) {
            setVisibility(VISIBLE);
        }
    }

    public void setEmptyInterface(EmptyInterface emptyInterface) {
        this.emptyInterface = emptyInterface;
    }

    public void setNoDataDefault(String text) {
        noDataText.setText(text);
    }

    public void setNoDataDefault(int drawableRes) {
        noDataImage.setImageResource(drawableRes);
    }

    public void setType(EmptyStyle style) {
        if (!wrapsContent) {
            // Without wrapped content, NORMAL hides the whole container and any other style shows
            // it.
            setVisibility(style == EmptyStyle.EmptyStyle_NORMAL ? GONE : VISIBLE);
        }
        // Loading over a view keeps the content visible underneath.
        setBackgroundColor(style == EmptyStyle.EmptyStyle_LOADING_WITH_VIEW || style == EmptyStyle.EmptyStyle_NORMAL ? Color.TRANSPARENT : getResources().getColor(R.color.page_background));
        // NORMAL matches no cover, so all three end up gone.
        loadingView.setVisibility(style == EmptyStyle.EmptyStyle_LOADING || style == EmptyStyle.EmptyStyle_LOADING_WITH_VIEW ? VISIBLE : GONE);
        noDataView.setVisibility(style == EmptyStyle.EmptyStyle_NODATA ? VISIBLE : GONE);
        retryView.setVisibility(style == EmptyStyle.EmptyStyle_RETRY ? VISIBLE : GONE);
    }
}
