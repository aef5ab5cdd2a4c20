/*
 * Stand-in for com.github.barteksc:android-pdf-viewer (a PDF renderer no package registry
 * serves): only the members the app calls.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
