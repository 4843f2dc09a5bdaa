/*
 * Launch activity that starts the game's main activity, whose class name comes from config, after
 * interception dispatch. If dispatch has already happened it starts the game at once. Otherwise it
 * waits for dispatch to complete or fail and then starts the game on the UI thread either way.
 * Each stage is tracked as an event, and if starting the game fails the process exits.
 */
package com.melleria.overseas.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.melleria.base.ConfigService;
import com.melleria.base.manager.EventManager;
import com.melleria.sdk.framework.callback.OptCallBack;
import com.melleria.sdk.framework.intercept.InterceptDepatch;
import com.melleria.sdk.log.MLog;

public class SdkFirstActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d("SdkFirstActivity onCreate, "+(getIntent().getFlags()& Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        // A launch that only brought an existing task forward skips the tracking, dispatch and
        // game start below.
        if((getIntent().getFlags()& Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!=0){
            //不是第一次打开，主动退出
            finish();
            return;
        }

        EventManager.sharedInstance().track("init_firstactivity_show");

        // 已分发则直接进入游戏，否则等待拦截处理完成后再进入
        if(InterceptDepatch.intercept().isDispatched()){
            startGame();
        }else {
            // Both outcomes start the game, so a failed dispatch never blocks launch.
            // runOnUiThread puts startActivity on the main thread, whatever thread the callback
            // uses.
            InterceptDepatch.intercept().depatch(this, new OptCallBack() {
                @Override
                public void onComplete(Object response, Object... extra) {
                    runOnUiThread(() -> {
                        startGame();
                    });
                }

                @Override
                public void onError(Throwable ex) {
                    runOnUiThread(() -> {
                        startGame();
                    });
                }
            });
        }

    }

    private void startGame() {
        try {
            EventManager.sharedInstance().track("init_to_mainactivity_start",null);
            // A missing or wrong class name throws here and falls into the catch, which exits the
            // process.
            Class<?> mainActivityClass = Class.forName(ConfigService.getService().getGameInfo().getMainactivity());
            // 替换当前Activity
            startActivity(new Intent(this, mainActivityClass));
            // Finishing right after startActivity takes this activity off the back stack, so Back
            // from the game does not return here.
            finish();
            // 关闭切换动画，直接显示
            //判断系统版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // On API 34 and above, open and close transitions are overridden separately; zero
                // resources mean no animation.
                overrideActivityTransition(
                        OVERRIDE_TRANSITION_OPEN,
                        0, 0);
                overrideActivityTransition(
                        OVERRIDE_TRANSITION_CLOSE,
                        0, 0);
            } else {
                //小于UPSIDE_DOWN_CAKE版本
                overridePendingTransition(0, 0);
            }
            EventManager.sharedInstance().track("init_to_mainactivity_success",null);
        } catch (Exception e) {
            MLog.e(e);
            EventManager.sharedInstance().track("init_to_mainactivity_fail",null);
            System.exit(0);
        }
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        try {
            // Any Throwable from the platform call is logged with a hint to use the overload that
            // takes flags, and null is returned instead of rethrowing.
            return super.registerReceiver(receiver, filter);
        }catch (Throwable e){
            MLog.e("调用 registerReceiver  出错，请您改为调用 \n" +
                    " android.content.Context.registerReceiver(android.content.BroadcastReceiver, android.content.IntentFilter, int) \n 方法以兼容 API 34 ",e);
        }
        return null;
    }
}
