/*
 * Receives WeChat Open SDK callbacks and hands a successful login code to AppActivity. onCreate
 * passes its intent to the shared AppActivity.wxApi, which calls onReq or onResp here. onResp
 * forwards the code only while the static ReqState is 0, then resets ReqState and finishes.
 */
package com.dranefen.rshs.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.javascript.AppActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppActivity.wxApi.handleIntent(getIntent(), this);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("AD_TAG", "onPayFinish, errCode = ");
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("AD_TAG", "微信回调" + resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // ReqState 0 marks a pending login, and only then is resp cast to SendAuth.Resp
                // and its code passed on.
                if(AppActivity.ReqState == 0) {    //登录
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    AppActivity.listener_weiXin(authResp.code);
                }
                break;
            //发送取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.e("AD_TAG", "发送取消");
                Log.e("AD_TAG", "请求被拒绝");
                break;
            //发送被拒绝
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.e("AD_TAG", "请求被拒绝");
                break;

            default:
                Log.e("AD_TAG", "发送返回");
                break;
        }

        // Every response, failed or not, clears ReqState to -1, so a later success counts as a
        // login only after 0 is set again.
        AppActivity.ReqState = -1;

        finish();
    }
}
