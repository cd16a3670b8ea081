/*
 * Runs one countdown at a time for live-room tasks and reports each finished task to the server. A
 * countdown starts in one of two ways: checkAndStartTaskCountdown takes the first task of a list
 * and counts down its count1 minutes, and handleTaskMessage takes a pushed JSON message of type 9
 * and counts down the seconds it carries. Both paths share mCountDownTimer, so starting either one
 * cancels the previous timer. When a countdown ends, the listener is told, submitTask posts the
 * task through NetworkManager, and a successful post leads to completeTask, which calls
 * onTaskCompleted whether or not the server accepts it.
 */
package com.talvatec.live.Living;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import com.talvatec.live.model.AppResponse;
import com.talvatec.live.model.Task;
import com.talvatec.live.network.NetworkManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.text.Charsets;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务侦听器类
 * 负责处理直播间任务倒计时和任务提交
 */
public final class LiveTaskListener {
    @NotNull
    private static final String TAG = "LiveTaskListener";

    // 上下文
    @NotNull
    private final Context mContext;
    
    // 直播房间ID
    @NotNull
    private final String mRoomId;
    
    // 任务倒计时回调
    @Nullable
    OnTaskCountdownListener mTaskCountdownListener;
    
    // 任务倒计时相关变量
    @Nullable
    private CountDownTimer mCountDownTimer;
    // 防止多次启动倒计时的标记
    private boolean mIsCountdownRunning = false;

    /**
     * 构造函数
     * @param mContext 上下文
     * @param mRoomId 直播房间ID
     */
    public LiveTaskListener(@NotNull Context mContext, @NotNull String mRoomId) {
        // The context is kept for NetworkManager lookups and for showing Toasts from the network
        // callbacks.
        this.mContext = mContext;
        // submitTask passes the room ID through Integer.parseInt, so it must be a decimal integer
        // string.
        this.mRoomId = mRoomId;
    }
    
    /**
     * 任务倒计时监听器接口
     */
    public interface OnTaskCountdownListener {

        /**
         * 任务完成
         * @param taskId 任务ID
         */
        void onTaskCompleted(int taskId);

        /**
         * 倒计时开始
         * @param taskId 任务ID
         * @param seconds 总秒数
         */
        void onCountdownStart(int taskId, int seconds);

        /**
         * 倒计时更新
         * @param taskId 任务ID
         * @param millisUntilFinished 剩余毫秒数
         */
        void onCountdownTick(int taskId, long millisUntilFinished);

        /**
         * 倒计时完成
         * @param taskId 任务ID
         */
        void onCountdownFinish(int taskId);
    }

    /**
     * 检查并启动任务倒计时
     * 只从筛选后的当前阶段任务开始倒计时
     * 
     * @param taskList 筛选后的任务列表
     */
    public final void checkAndStartTaskCountdown(@Nullable List<Task> taskList) {
        // 如果已经有倒计时在运行，则不重新启动
        if (mIsCountdownRunning) {
            // Only this method sets the flag. A finished countdown, cancelCountdown and
            // resetCountdownState clear it, so any later list is ignored until one of those
            // happens.
            Log.d(TAG, "已有倒计时在运行，跳过新的倒计时启动");
            return;
        }

        // A null list returns before the flag is set, so a later call can still start a countdown.
        if (taskList == null) {
            return;
        }
        
        // 从筛选后的当前阶段任务列表中开始倒计时
        Iterator<Task> iterator = taskList.iterator();
        // Only the first task is used. An empty list leaves the flag false and starts nothing.
        if (iterator.hasNext()) {
            Task task = iterator.next();
            
            // 立即开始第一个任务的倒计时（等待时间为0）
            startTaskCountdownBasedOnStartTime(task, 0);
            
            // 标记倒计时已启动
            mIsCountdownRunning = true;
        }
    }

    /**
     * 处理任务消息
     * @param message 消息内容
     */
    public final void handleTaskMessage(@Nullable byte[] message) {
        // Null or empty payloads are ignored, and any running countdown is left alone.
        if (message == null || message.length == 0) {
            return;
        }
        
        String data = new String(message, Charsets.UTF_8);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A message with no Type reads as 0 and is dropped like any other non-task type.
            int type = jsonObject.optInt("Type", 0);
            
            // 只处理任务类型的消息
            if (type == 9) {
                // "Data" holds a nested JSON string, so it is parsed as a second object; a missing
                // one reads as an empty object.
                JSONObject dataJson = new JSONObject(jsonObject.optString("Data", "{}"));
                // A missing taskID reads as 0. For example, Data {"seconds":30} starts a 30-second
                // countdown for task 0.
                int taskId = dataJson.optInt("taskID", 0);
                int seconds = dataJson.optInt("seconds", 5); // 默认5秒
                Log.i(TAG, "Received countdown task, id: " + taskId + ", seconds: " + seconds);
                
                // 开始倒计时
                startTaskCountdown(taskId, seconds);
            }
        } catch (JSONException e) {
            // Malformed outer or inner JSON ends up here. No countdown is started and the current
            // one keeps running.
            Log.e(TAG, "解析任务消息失败", e);
        }
    }
    
    /**
     * 计算等待时间（毫秒），当前始终为0
     * @param task 任务
     * @return 等待时间，以毫秒为单位
     */
    private long calculateWaitTime(Task task) {
        return 0L;
    }

    /**
     * 计算任务剩余时间（毫秒），基于任务的time2（结束时间）
     * @param task 任务
     * @return 剩余时间，解析失败时为0
     */
    private long calculateRemainingTime(Task task) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
            Date endTime = sdf.parse(task.getTime2());
            Date now = new Date();
            return endTime.getTime() - now.getTime();
        } catch (ParseException e) {
            Log.e(TAG, "解析任务结束时间失败: " + task.getTime2(), e);
            return 0;
        }
    }
    
    /**
     * 基于任务开始时间启动倒计时
     * @param task 任务对象
     * @param initialWaitTime 初始等待时间（毫秒）
     */
    private void startTaskCountdownBasedOnStartTime(Task task, long initialWaitTime) {
        // The ID is captured in a local so the anonymous timer callbacks can use it after this
        // method returns.
        int taskId = task.getId();
        Log.d(TAG, "启动基于任务开始时间的倒计时, taskId: " + taskId + ", 等待时间: " + initialWaitTime / 1000 + "秒");
        
        // 立即取消所有现有的倒计时，确保不会有残留的倒计时干扰
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        
        // 首先等待直到当前时间达到任务的开始时间
        mCountDownTimer = new CountDownTimer(initialWaitTime, 1000) {
            // Wait ticks go through the same onCountdownTick callback as task ticks, one per
            // second, so the listener cannot tell them apart by method.
            @Override
            public void onTick(long millisUntilFinished) {
                // 更新等待时间倒计时
                if (mTaskCountdownListener != null) {
                    mTaskCountdownListener.onCountdownTick(taskId, millisUntilFinished);
                }
            }

            // With a wait of 0, as checkAndStartTaskCountdown passes, Android's CountDownTimer
            // finishes at once without ticking, so the task countdown begins straight away.
            @Override
            public void onFinish() {
                Log.d(TAG, "等待任务开始时间结束, taskId: " + taskId);
                
                // 直接启动任务的实际倒计时
                startActualTaskCountdown(task);
            }
        }.start();
    }
    
    /**
     * 启动任务的实际倒计时
     * @param task 任务对象
     */
    final void startActualTaskCountdown(Task task) {
        int taskId = task.getId();
        // 使用任务的count1（分钟数）计算倒计时时间
        int seconds = task.getCount1() * 60; // 将分钟转换为秒
        // For example, count1 = 3 gives 180 seconds, which becomes a 180000 ms timer below.
        Log.d(TAG, "启动实际任务倒计时, taskId: " + taskId + ", 剩余时间: " + seconds + "秒");
        
        // The listener hears about the start before the timer is built, with the full length in
        // seconds.
        if (mTaskCountdownListener != null) {
            mTaskCountdownListener.onCountdownStart(taskId, seconds);
        }
        
        // 取消任何可能存在的旧倒计时
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        
        // The 1000L keeps the millisecond product in long arithmetic.
        mCountDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mTaskCountdownListener != null) {
                    mTaskCountdownListener.onCountdownTick(taskId, millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "实际任务倒计时结束, taskId: " + taskId);
                // The flag is cleared before the listener runs, so the listener can start a new
                // list countdown from inside onCountdownFinish.
                mIsCountdownRunning = false;
                
                if (mTaskCountdownListener != null) {
                    mTaskCountdownListener.onCountdownFinish(taskId);
                }
                
                // 提交任务到服务器
                submitTask(taskId);
            }
        }.start();
    }

    /**
     * 开始任务倒计时
     * @param taskId 任务ID
     * @param seconds 倒计时秒数
     */
    private void startTaskCountdown(int taskId, int seconds) {
        // This replaces whatever countdown is running, including one started from a task list,
        // because both paths share mCountDownTimer.
        if (mTaskCountdownListener != null) {
            mTaskCountdownListener.onCountdownStart(taskId, seconds);
        }
        
        // 取消任何可能存在的旧倒计时
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        
        mCountDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mTaskCountdownListener != null) {
                    mTaskCountdownListener.onCountdownTick(taskId, millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // The flag is cleared here too. If this timer replaced a list countdown, the list
                // path stays blocked until this finish.
                mIsCountdownRunning = false;
                if (mTaskCountdownListener != null) {
                    mTaskCountdownListener.onCountdownFinish(taskId);
                }
                
                // 提交任务到服务器
                submitTask(taskId);
            }
        }.start();
    }

    /**
     * 提交任务到服务器
     * @param taskId 任务ID
     */
    final void submitTask(int taskId) {
        Log.d(TAG, "准备提交任务到服务器: taskId=" + taskId);
        
        // The room ID is parsed here and a fixed summary text is sent. The callback runs later,
        // after the countdown has already ended.
        NetworkManager.Companion.getInstance(mContext).submitTask(
                taskId, "倒计时任务完成", Integer.parseInt(mRoomId),
                new NetworkManager.SubmitTaskCallback() {
                    @Override
                    public void onSuccess(AppResponse response) {
                        Log.d(TAG, "任务提交成功");
                        Toast.makeText(mContext, "任务提交成功", Toast.LENGTH_SHORT).show();
                        
                        // 处理任务完成状态
                        if (response.getMessage() != null) {
                            try {
                                // 返回的消息按任务ID解析
                                int submittedTaskId = Integer.parseInt(response.getMessage());
                                // A numeric reply decides which task is completed. For example,
                                // submitting task 7 and receiving "42" completes task 42.
                                completeTask(submittedTaskId);
                            } catch (NumberFormatException e) {
                                // A non-numeric message falls back to the submitted ID, as a null
                                // message does below.
                                Log.e(TAG, "解析任务ID失败: " + e.getMessage());
                                // 如果解析失败，使用原始的taskId
                                completeTask(taskId);
                            }
                        } else {
                            // 如果没有返回消息，使用原始的taskId
                            completeTask(taskId);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // On failure completeTask is not called, so the listener never gets
                        // onTaskCompleted for this task.
                        Log.e(TAG, "任务提交失败: code=" + code + ", message=" + message);
                        Toast.makeText(mContext, "任务提交失败: " + message, Toast.LENGTH_SHORT).show();
                    }
                });
    }
    
    /**
     * 完成任务，通知服务器任务已完成
     * @param taskId 任务ID
     */
    private void completeTask(int taskId) {
        Log.d(TAG, "准备完成任务: taskId=" + taskId);
        NetworkManager.Companion.getInstance(mContext).completeTask(taskId, new NetworkManager.CompleteTaskCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "任务完成成功");
                Toast.makeText(mContext, "任务完成成功", Toast.LENGTH_SHORT).show();
            // The ID passed here may be the one taken from the server's reply rather than the one
            // counted down.
            if (mTaskCountdownListener != null) {
                    mTaskCountdownListener.onTaskCompleted(taskId);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e(TAG, "任务完成失败: code=" + code + ", message=" + message);
                // 即使服务器接口失败，也认为任务已完成
                Toast.makeText(mContext, "任务完成处理完毕", Toast.LENGTH_SHORT).show();
                if (mTaskCountdownListener != null) {
                    mTaskCountdownListener.onTaskCompleted(taskId);
                }
            }
        });
    }
    
    /**
     * 取消倒计时
     */
    public final void cancelCountdown() {
        // Cancelling stops further ticks and the finish callback, so no submit happens. Nulling
        // the field means the next start has no old timer to cancel.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mIsCountdownRunning = false;
    }
    
    /**
     * 设置任务倒计时监听器
     */
    public final void setOnTaskCountdownListener(@Nullable OnTaskCountdownListener listener) {
        // Passing null silences all callbacks, since every call site checks for null first.
        this.mTaskCountdownListener = listener;
    }
    
    /**
     * 重置倒计时相关状态
     * 在退出直播间或重新检查任务时调用
     */
    public final void resetCountdownState() {
        // Only the flag is cleared. A timer that is still running keeps ticking and will still
        // submit the task when it finishes.
        mIsCountdownRunning = false;
    }
}
