package com.jalvidor.base.ui.course.ui;

/** What an ElnPdfView asks of and reports to its owner. */
public interface PdfViewCallback {

    /** The file the document with this suffix is downloaded to. */
    String getCachePath(String suffix);

    /** -2 no space, -3 no storage, other codes a failed download. */
    void onDownloadError(int code);

    /** Download share in percent. */
    void onProgressChanged(int progress);

    void onFileReady(String path);

    /** page is zero-based. */
    void onPageMoved(int currentPage, int total);

    /**
     * Zero-based, like onPageMoved. ElnPdfView opens at the larger of this and its own pending
     * page.
     */
    int getCurrentPage();

    /** A tap on the page. */
    void applyScreenMode();

    /** A page turn by swiping hides the bars. */
    void lockFullScreen();

    void showToastMessage(String msg);
}
