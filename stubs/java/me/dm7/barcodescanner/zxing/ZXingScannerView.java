// Stand-in for the me.dm7 barcodescanner ZXingScannerView (the library can't be had). The camera
// is a device the stand-in has not got: it shows the view finder over a black preview, and a code
// is read only when a test hands one to onCodeRead while the preview runs.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.Result;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;

public class ZXingScannerView extends FrameLayout {
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private IViewFinder viewFinder;
    private boolean laserEnabled = true;
    private boolean previewing;
    private ResultHandler resultHandler;

    public ZXingScannerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    protected IViewFinder createViewFinderView(Context context) {
        return new ViewFinderView(context);
    }

    public void setResultHandler(ResultHandler handler) {
        resultHandler = handler;
    }

    public void setLaserEnabled(boolean enabled) {
        laserEnabled = enabled;
        if (viewFinder != null) {
            viewFinder.setLaserEnabled(enabled);
        }
    }

    /** No camera, so no torch to switch. */
    public void setFlash(boolean flag) {
    }

    /**
     * Nothing is opened here; the library's startCamera opens the device camera and starts
     * decoding its frames.
     */
    public void startCamera() {
        if (viewFinder == null) {
            viewFinder = createViewFinderView(getContext());
            viewFinder.setLaserEnabled(laserEnabled);
            addView((View) viewFinder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        previewing = true;
    }

    /**
     * Only the flag drops here; the library stops the preview and releases the camera.
     */
    public void stopCamera() {
        previewing = false;
    }

    public void resumeCameraPreview(ResultHandler handler) {
        resultHandler = handler;
        previewing = true;
    }

    /**
     * A code read from the preview: handed to the handler, after which the preview waits for
     * resumeCameraPreview. Ignored while the camera is stopped or no handler is set.
     */
    public void onCodeRead(Result rawResult) {
        if (!previewing || resultHandler == null) {
            return;
        }
        previewing = false;
        resultHandler.handleResult(rawResult);
    }
}
