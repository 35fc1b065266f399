// Stand-in for the Cocos2d-x engine's GL view, which is not rebuilt here: queued events run on the
// main looper in place of the GL thread.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView {
    private static Cocos2dxGLSurfaceView instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Cocos2dxGLSurfaceView getInstance() {
        if (instance == null) {
            instance = new Cocos2dxGLSurfaceView();
        }
        return instance;
    }

    public void queueEvent(Runnable event) {
        mainHandler.post(event);
    }
}
