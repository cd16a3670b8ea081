/*
 * Lets a logged-in user create and close a live room through the room engine's shared instance.
 * BaseActivity drives setup through getLayoutRes, initData, which takes the engine and registers
 * an observer, and initView, which wires the start and stop buttons. Creating a room disables the
 * start button and enables stop, and a successful close reverses this. Failures only show a toast.
 * Every UI change from an engine callback is posted through runOnUiThread, so it runs on the main
 * thread whichever thread the callback uses. onDestroy closes the room without a callback.
 */
package com.talvatec.live.activity.live;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.talvatec.live.R;
import com.talvatec.live.base.BaseActivity;
import com.talvatec.live.databinding.ActivityStartLiveBinding;
import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver;
import com.tencent.qcloud.tuicore.TUILogin;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 开始直播Activity
 */
public final class StartLiveActivity extends BaseActivity<ActivityStartLiveBinding> {
    @NotNull
    private static final String TAG = "StartLiveActivity";
    @NotNull
    public static final Companion Companion = new Companion();
    
    /**
     * Null until initData runs initRoomEngine; every use checks for null, so the buttons do
     * nothing without an engine.
     */
    @Nullable
    private TUIRoomEngine roomEngine;

    /** Added to the shared engine in initRoomEngine and removed at destroy, so a closed screen hears no more events. */
    @Nullable
    private TUIRoomObserver roomObserver;
    
    private void initRoomEngine() {
        roomEngine = TUIRoomEngine.sharedInstance();
        // 添加直播间状态监听
        if (roomEngine != null) {
            // Both events only log and show a toast; neither resets the start and stop button
            // states.
            roomObserver = new TUIRoomObserver() {
                @Override
                public void onKickedOffLine(String message) {
                    Log.d(TAG, "Kicked off line");
                    runOnUiThread(() -> {
                        Toast.makeText(StartLiveActivity.this, "您已被踢下线", Toast.LENGTH_SHORT).show();
                    });
                }
                
                @Override
                public void onRoomDismissed(String roomId, TUIRoomDefine.RoomDismissedReason reason) {
                    Log.d(TAG, "Room dismissed: " + roomId);
                    runOnUiThread(() -> {
                        Toast.makeText(StartLiveActivity.this, "直播间已关闭", Toast.LENGTH_SHORT).show();
                    });
                }
            };
            roomEngine.addObserver(roomObserver);
        }
    }
    
    private void setupClickListeners() {
        // The listeners call straight into startLive and stopLive; repeated taps are limited only
        // by the enabled states set in the success callbacks.
        getBinding().btnStartLive.setOnClickListener(v -> {
            startLive();
        });
        
        getBinding().btnStopLive.setOnClickListener(v -> {
            stopLive();
        });
    }
    
    private void startLive() {
        // 检查用户是否登录
        if (!TUILogin.isUserLogined()) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // 创建直播间信息
        TUIRoomDefine.RoomInfo roomInfo = new TUIRoomDefine.RoomInfo();
        roomInfo.name = "测试直播间";
        // Each start uses the same fixed room id and name.
        roomInfo.roomId = "test_room_001";

        // With no engine, a tap does nothing and shows no message.
        if (roomEngine != null) {
            roomEngine.createRoom(roomInfo, new TUIRoomDefine.ActionCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "Room created successfully");
                    runOnUiThread(() -> {
                        Toast.makeText(StartLiveActivity.this, "直播间创建成功", Toast.LENGTH_SHORT).show();
                        // While the room exists, only the stop button stays usable.
                        getBinding().btnStartLive.setEnabled(false);
                        getBinding().btnStopLive.setEnabled(true);
                    });
                }
                
                @Override
                public void onError(TUICommonDefine.Error error, String message) {
                    // On failure the buttons keep their states, so the user can tap start again.
                    Log.e(TAG, "Failed to create room: " + error + ", " + message);
                    runOnUiThread(() -> {
                        Toast.makeText(StartLiveActivity.this, "创建直播间失败: " + message, Toast.LENGTH_LONG).show();
                    });
                }
            });
        }
    }
    
    private void stopLive() {
        if (roomEngine != null) {
            // No room id is passed, so this acts on the room the engine currently holds.
            roomEngine.destroyRoom(new TUIRoomDefine.ActionCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "Room destroyed successfully");
                    runOnUiThread(() -> {
                        Toast.makeText(StartLiveActivity.this, "直播间已关闭", Toast.LENGTH_SHORT).show();
                        getBinding().btnStartLive.setEnabled(true);
                        getBinding().btnStopLive.setEnabled(false);
                    });
                }
                
                @Override
                public void onError(TUICommonDefine.Error error, String message) {
                    // The button states stay as they were, so stop can be retried.
                    Log.e(TAG, "Failed to destroy room: " + error + ", " + message);
                    runOnUiThread(() -> {
                        Toast.makeText(StartLiveActivity.this, "关闭直播间失败: " + message, Toast.LENGTH_LONG).show();
                    });
                }
            });
        }
    }
    
    @Override
    public int getLayoutRes() {
        // BaseActivity inflates this layout to back the ActivityStartLiveBinding returned by
        // getBinding().
        return R.layout.activity_start_live;
    }
    
    @Override
    public void initData() {
        // The observer is registered here, before any room is created from the buttons.
        initRoomEngine();
    }
    
    @Override
    public void initView() {
        setupClickListeners();
    }
    
    @Override
    public void onDestroy() {
        // destroyRoom runs even if no room was created, and a null callback means its result is
        // not reported.
        super.onDestroy();
        // 确保退出时关闭房间
        if (roomEngine != null) {
            roomEngine.destroyRoom(null);
            roomEngine.removeObserver(roomObserver);
        }
    }

    @JvmStatic
    public static final void startActivity(@NotNull Context context) {
        Companion.startActivity(context);
    }
    
    public static final class Companion {
        private Companion() {}
        
        @JvmStatic
        public final void startActivity(@NotNull Context context) {
            Intent intent = new Intent(context, StartLiveActivity.class);
            context.startActivity(intent);
        }
    }
}
