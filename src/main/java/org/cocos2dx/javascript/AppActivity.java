package org.cocos2dx.javascript;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game's main activity. The game's script logs the player in through login_weiXin(); WeChat
 * answers through the app package's wxapi.WXEntryActivity, which hands the code to listener_weiXin().
 */
public class AppActivity extends Cocos2dxActivity {
    // The game's WeChat app id: replace this placeholder with the one WeChat gave the app.
    public static final String APP_ID = "wx0000000000000000";

    private static AppActivity app;
    public static IWXAPI wxApi;
    // -1: nothing pending, 0: a login pending.
    public static int ReqState = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        wxApi = WXAPIFactory.createWXAPI(this, APP_ID, false);
        wxApi.registerApp(APP_ID);
    }

    // Called by the game's script through the engine's reflection bridge.
    public static void login_weiXin() {
        ReqState = 0;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login_weiXin";
        wxApi.sendReq(req);
    }

    public static void listener_weiXin(final String code) {
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("listener_weiXin(\"" + code + "\")");
            }
        });
    }
}
