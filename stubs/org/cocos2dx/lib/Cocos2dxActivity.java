// Stand-in for the Cocos2d-x engine's Cocos2dxActivity, which no registry serves: a plain Activity
// with the one member the game calls. There is no GL thread here, so a task runs at once.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
