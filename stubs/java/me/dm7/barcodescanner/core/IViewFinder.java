// Stand-in for the me.dm7 barcodescanner IViewFinder (the library can't be had): the view drawn
// over the camera preview that marks where a code is read.
package me.dm7.barcodescanner.core;

import android.graphics.Rect;

/**
 * The library's interface declares more.
 */
public interface IViewFinder {
    void setLaserEnabled(boolean enabled);

    Rect getFramingRect();
}
