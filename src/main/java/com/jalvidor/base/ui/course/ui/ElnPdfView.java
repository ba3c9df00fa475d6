/*
 * Downloads a PDF on a pool thread into a path the PdfViewCallback supplies, posting progress and
 * the result back to the main thread, then opens it with PdfRenderer and draws one page at a time
 * into a full-size ImageView. displayPage is the shared state. A page set before a document opens
 * is kept, and on opening the larger of it and the owner's current page is used. Horizontal flings
 * turn pages and a confirmed single tap asks the owner to switch screen mode. stop and destroy
 * close the renderer but keep the file, so start can reopen it.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalvidor.base.R;
import com.jalvidor.lib.thread.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows a PDF one page at a time through the platform's PdfRenderer: downloads it to the owner's
 * cache path first, swiping turns pages, a tap is reported.
 */
public class ElnPdfView extends FrameLayout {

    private final ImageView pageView;
    /**
     * Bound to the main looper. Download progress, completion and errors are posted through it so
     * the callbacks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestures;
    private PdfViewCallback callback;
    private PdfRenderer renderer;
    private File file;
    private int displayPage;

    public ElnPdfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        pageView = new ImageView(context);
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                callback.applyScreenMode();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only flings more horizontal than vertical turn a page, and only while a document
                // is open. A leftward fling (negative velocity) moves forward one page.
                if (renderer != null && Math.abs(velocityX) > Math.abs(velocityY)) {
                    setDisplayPage(displayPage + (velocityX < 0 ? 1 : -1));
                    callback.lockFullScreen();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true to keep receiving the rest of each gesture; without that, no fling or
        // confirmed tap would be detected.
        gestures.onTouchEvent(event);
        return true;
    }

    public void setPdfViewCallback(PdfViewCallback callback) {
        this.callback = callback;
    }

    /** Downloads the document, then opens it. */
    public void loadUrl(final String url) {
        // An empty path means there is nowhere to store the file, so the owner gets -3 at once and
        // nothing is downloaded.
        final String path = callback.getCachePath(".pdf");
        if (TextUtils.isEmpty(path)) {
            callback.onDownloadError(-3);
            return;
        }
        ThreadPool.getThreadsExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any answer other than 200 becomes an exception, so it takes the same error
                    // path as a network failure.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode());
                    }
                    // Is -1 when the server sends no length, and progress is then not reported.
                    int length = connection.getContentLength();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(path)) {
                        byte[] buffer = new byte[8192];
                        int total = 0;
                        for (int n; (n = in.read(buffer)) > 0; total += n) {
                            out.write(buffer, 0, n);
                            if (length > 0) {
                                // total does not yet include this chunk, because the loop adds n
                                // only after the body runs, hence total + n. The long arithmetic
                                // keeps large files from overflowing. Example: after 4096 of 8192
                                // bytes this gives 50.
                                final int percent = (int) ((total + n) * 100L / length);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onProgressChanged(percent);
                                    }
                                });
                            }
                        }
                    }
                    // Posted only after both streams have closed, so the file is complete when it
                    // is opened.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFileReady(path);
                            openFile(new File(path));
                        }
                    });
                } catch (Exception e) {
                    // Every failure, whether HTTP, network or disk, reaches the owner as -1.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadError(-1);
                        }
                    });
                }
            }
        });
    }

    /** Opens a PDF file at the page set before (or the owner's current page). */
    public void openFile(File pdf) {
        // Closes any renderer already open before switching to the new file.
        destroy();
        file = pdf;
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (Exception | LinkageError e) {
            renderer = null;
            callback.showToastMessage(getContext().getString(R.string.file_error_re_download));
            return;
        }
        // Keeps a page chosen before opening, or uses the owner's page if that is further on;
        // setDisplayPage then clamps the result to the document.
        setDisplayPage(Math.max(displayPage, callback.getCurrentPage()));
    }

    /** page is zero-based; kept until a document is open. */
    public void setDisplayPage(int page) {
        if (renderer == null) {
            displayPage = page;
            return;
        }
        // Clamped to 0 through pageCount - 1. In a 10-page file, page 12 becomes 9 and -1 becomes
        // 0.
        displayPage = Math.max(0, Math.min(page, renderer.getPageCount() - 1));
        refreshLayout();
        callback.onPageMoved(displayPage, renderer.getPageCount());
    }

    public int getDisplayPage() {
        return displayPage;
    }

    /** Draws the page again at the view's width. */
    public void refreshLayout() {
        if (renderer == null) {
            return;
        }
        PdfRenderer.Page page = renderer.openPage(displayPage);
        // Falls back to the screen width when the view is not yet laid out (width 0) or is
        // narrower than the screen.
        int width = Math.max(getWidth(), getResources().getDisplayMetrics().widthPixels);
        // The height follows the page's aspect ratio and is at least 1 pixel. Example: a 600 by
        // 800 page drawn at width 1080 gets height 1440.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
        // The bitmap is filled with white first so the page is drawn on a white background.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // PdfRenderer allows only one page open at a time, so the page is closed before the next
        // render.
        page.close();
        pageView.setImageBitmap(bitmap);
    }

    /** Opens the document again after stop. */
    public void start() {
        // Reopens only when the renderer is closed and the downloaded file is still on disk.
        if (renderer == null && file != null && file.exists()) {
            openFile(file);
        }
    }

    public void stop() {
        destroy();
    }

    public void destroy() {
        if (renderer != null) {
            renderer.close();
            // While renderer is null, flings and refreshLayout do nothing and start will reopen
            // the file.
            renderer = null;
        }
    }
}
