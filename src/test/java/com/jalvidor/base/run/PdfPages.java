/*
 * Robolectric shadows of PdfRenderer and PdfRenderer.Page that do the PDF work with PDFBox. The
 * Renderer shadow must be built first: it loads the whole document from the file descriptor,
 * reports its page count and creates pages by calling the real Page constructor. That constructor
 * lands in the Page shadow, which takes the Renderer's PDDocument through Shadow.extract, so every
 * page shares the document its renderer owns. Closing the renderer closes that document and the
 * descriptor; closing a page does nothing. Rendering scales the page's crop box to the full bitmap
 * and draws it over the pixels already there.
 */
package com.jalvidor.base.run;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The device's PDF renderer, which Robolectric lacks (not a test; a stand-in for the platform's native
 * one): shadows of android.graphics.pdf.PdfRenderer and its Page, given in @Config(shadows = ...). They
 * hand the work on to PDFBox: it reads the document, counts its pages and draws a page over the bitmap
 * it is given, filling it (the app passes no clip or transform).
 */
public class PdfPages {

    @Implements(PdfRenderer.class)
    public static class Renderer {
        /**
         * The PdfRenderer this shadow backs; openPage passes it to the Page constructor so the
         * page's shadow can reach this document.
         */
        @RealObject
        private PdfRenderer real;
        private ParcelFileDescriptor input;
        private PDDocument document;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            this.input = input;
            // The whole file is read into memory before PDFBox parses it; the descriptor itself
            // stays open until close().
            document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
        }

        @Implementation
        protected int getPageCount() {
            return document.getNumberOfPages();
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            // For a two-page document only 0 and 1 pass; 2 or -1 throws before any page object is
            // made.
            if (index < 0 || index >= getPageCount()) {
                throw new IllegalArgumentException("Invalid page index");
            }
            // The real constructor is called so that Robolectric runs Page.__constructor__ below
            // with this renderer and index.
            return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                    ReflectionHelpers.ClassParameter.from(PdfRenderer.class, real), ReflectionHelpers.ClassParameter.from(int.class, index));
        }

        @Implementation
        protected void close() {
            try {
                // The document is closed before the descriptor it was read from.
                document.close();
                input.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class Page {
        private PDDocument document;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            // Pages hold no copy: they read the renderer's document, so they can only render while
            // that renderer is open.
            this.document = ((Renderer) Shadow.extract(renderer)).document;
            this.index = index;
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        /** In points, as the platform gives it. */
        @Implementation
        protected int getWidth() {
            // The cast truncates points, so a 595.28 x 841.89 crop box reports 595 x 841.
            return (int) box().getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) box().getHeight();
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // destClip, transform and renderMode are not read: the page always fills the whole
            // bitmap.
            int width = destination.getWidth(), height = destination.getHeight();
            // the page on a clear sheet (PDFBox clears to the graphics' background), then over the bitmap
            BufferedImage page = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = page.createGraphics();
            graphics.setBackground(new java.awt.Color(0, true));
            try {
                // Each axis gets its own scale, for example a 612 x 792 page into a 1224 x 792
                // bitmap draws at 2.0 across and 1.0 down, so the page stretches when the shapes
                // differ.
                new PDFRenderer(document).renderPageToGraphics(index, graphics, width / box().getWidth(), height / box().getHeight());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            graphics.dispose();
            int[] pixels = new int[width * height];
            // The bitmap's current pixels are copied into an AWT image so the page is composited
            // over them instead of replacing them.
            destination.getPixels(pixels, 0, width, 0, 0, width, height);
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, width, height, pixels, 0, width);
            graphics = image.createGraphics();
            // drawImage uses the default source-over rule, so pixels the page leaves transparent
            // keep the bitmap's old colour.
            graphics.drawImage(page, 0, 0, null);
            graphics.dispose();
            image.getRGB(0, 0, width, height, pixels, 0, width);
            destination.setPixels(pixels, 0, width, 0, 0, width, height);
        }

        @Implementation
        protected void close() {
        }

        /**
         * The crop box gives both the reported size and the render scale, so the two always agree.
         */
        private PDRectangle box() {
            return document.getPage(index).getCropBox();
        }
    }
}
