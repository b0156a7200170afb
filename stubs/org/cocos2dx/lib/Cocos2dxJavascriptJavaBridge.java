// Stand-in for the Cocos2d-x engine's Cocos2dxJavascriptJavaBridge, which no registry serves:
// there is no script engine here, so evalString logs the script it was given instead of running it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        Log.d("Cocos2dxJavascriptJavaBridge", value);
        return 0;
    }
}
