/*
 * Drives the game's WeChat login from request to script under Robolectric, without WeChat on the
 * device. Each test calls AppActivity.login_weiXin(), catches the intent it starts, and builds an
 * answer the way WeChat would. answer() then starts one of the WXEntryActivity classes with that
 * answer, and scripts() reads what the engine bridge logged. The tests expect three things of each
 * answer: only a successful login answer hands its code to listener_weiXin(), ReqState returns to
 * -1, and the entry activity finishes.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    /**
     * The first test runs a full login once through each of these six entry classes; the second
     * test uses only the first one.
     */
    private static final List<Class<? extends Activity>> ENTRIES = List.of(
            com.dranefen.rshs.wxapi.WXEntryActivity.class,
            com.lannorio.setrhgh.wxapi.WXEntryActivity.class,
            com.obdaza.yyst28ri.wxapi.WXEntryActivity.class,
            com.obdaza.zqzc28ri.wxapi.WXEntryActivity.class,
            com.solnerio.azhyl.wxapi.WXEntryActivity.class,
            com.solnerio.yqlcg.wxapi.WXEntryActivity.class);

    private Application application;

    @Before
    public void startGame() {
        application = RuntimeEnvironment.getApplication();
        // setup() runs onCreate, which sets the static app and creates wxApi; login_weiXin() needs
        // wxApi and listener_weiXin() needs app, so this must come before any login.
        Robolectric.buildActivity(AppActivity.class).setup();
        // ReqState is static and outlives each activity, so without this reset a value left by an
        // earlier test would carry into the next.
        AppActivity.ReqState = -1;
    }

    @Test
    public void loginCodeReachesScriptThroughEachEntryActivity() {
        for (Class<? extends Activity> entry : ENTRIES) {
            AppActivity.login_weiXin();
            // The request leaves as an intent to WeChat's package, and its extras carry the
            // SendAuth.Req fields that the next lines read back.
            Intent toWeChat = shadowOf(application).getNextStartedActivity();
            assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
            SendAuth.Req req = new SendAuth.Req(toWeChat.getExtras());
            assertEquals("snsapi_userinfo", req.scope);

            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            // Gives each entry a distinct code, so a code routed through the wrong class would
            // fail the check; for com.dranefen.rshs.wxapi.WXEntryActivity it is
            // "code-com.dranefen.rshs.wxapi".
            resp.code = "code-" + entry.getPackage().getName();
            // Echoes the request's state back, as WeChat does in its answer.
            resp.state = req.state;
            Activity answered = answer(entry, resp);

            // Expects exactly one script, which is the code quoted inside listener_weiXin(...);
            // the list holds only this answer's scripts because answer() clears the log first.
            assertEquals(List.of("listener_weiXin(\"" + resp.code + "\")"), scripts());
            assertEquals(-1, AppActivity.ReqState);
            assertTrue(answered.isFinishing());
        }
    }

    @Test
    public void answersThatAreNoLoginHandNoCodeOn() {
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        for (BaseResp resp : List.of(cancelled, denied)) {
            AppActivity.login_weiXin();
            Activity answered = answer(ENTRIES.get(0), resp);
            assertEquals(List.of(), scripts());
            assertEquals(-1, AppActivity.ReqState);
            assertTrue(answered.isFinishing());
        }

        // A shared message's OK answer while no login is pending is not read as a login.
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        Activity answered = answer(ENTRIES.get(0), shared);
        assertEquals(List.of(), scripts());
        assertEquals(-1, AppActivity.ReqState);
        assertTrue(answered.isFinishing());
    }

    /** Sends resp to the entry activity the way WeChat does, and starts the activity with it. */
    private Activity answer(Class<? extends Activity> entry, BaseResp resp) {
        // Clearing the log here is what limits scripts() to what this one answer caused.
        ShadowLog.clear();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = application.getPackageName();
        args.targetClassName = entry.getName();
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // The send starts an activity, and Robolectric only records that start; the next line
        // takes the recorded intent so the entry class can be launched with it.
        MMessageActV2.send(application, args);
        Intent fromWeChat = shadowOf(application).getNextStartedActivity();
        fromWeChat.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // setup() takes the entry activity through create, start and resume, so it has handled the
        // intent before the caller's checks run.
        return Robolectric.buildActivity(entry, fromWeChat).setup().get();
    }

    /** The scripts that reached the engine's bridge since the last answer. */
    private static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        // evalString logs each script under this tag, so the list keeps the order in which the
        // scripts reached the bridge.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            scripts.add(item.msg);
        }
        return scripts;
    }
}
