/*
 * Stand-in for com.github.barteksc:android-pdf-viewer (a PDF renderer no package registry
 * serves): only the members the app calls. It renders nothing; it keeps the file it is given and
 * shows its name.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;

public class PDFView extends TextView {

    private File file;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The file last loaded, or null. */
    public File getFile() {
        return file;
    }

    public void setMinZoom(float minZoom) {
    }

    public class Configurator {
        private final File source;
        private OnLoadCompleteListener onLoad;

        Configurator(File source) {
            this.source = source;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoad) {
            this.onLoad = onLoad;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator password(String password) {
            return this;
        }

        public Configurator scrollHandle(Object scrollHandle) {
            return this;
        }

        /**
         * In this stub the listener gets a fixed page count of 1 at once, whatever the file holds;
         * the library loads the document in the background and reports its real page count.
         */
        public void load() {
            file = source;
            setText(source.getName());
            if (onLoad != null) {
                onLoad.loadComplete(1);
            }
        }
    }
}
