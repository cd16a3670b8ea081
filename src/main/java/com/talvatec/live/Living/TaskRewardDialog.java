package com.talvatec.live.Living;

import android.content.Context;

import com.talvatec.live.R;
import com.talvatec.live.model.LiveReward;
import com.talvatec.live.model.Task;
import com.talvatec.live.network.NetworkManager;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间的任务（Live/GetTasks，各自是否已完成）和已得的奖励（Live/GetRewords）。
 */
public class TaskRewardDialog extends LiveDialog {
    private final int mRoomId;

    public TaskRewardDialog(Context context, int roomId) {
        super(context, R.layout.dialog_task_reward);
        mRoomId = roomId;
        findViewById(R.id.btn_task_reward_close).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshTaskList();
    }

    public void refreshTaskList() {
        NetworkManager.getInstance(mContext).getTasks(mRoomId, new NetworkManager.TasksCallback() {
            @Override
            public void onSuccess(@NotNull List<Task> tasks) {
                onMain(() -> {
                    List<String> lines = new ArrayList<>();
                    for (Task task : tasks) {
                        lines.add(task.getTitle() + "  +" + task.getPoints() + "积分  " + (task.getCompleted() ? "已完成" : "未完成"));
                    }
                    showRows(R.id.ll_tasks, lines, "暂无任务");
                });
            }

            @Override
            public void onFailure(@NotNull String error) {
                onMain(() -> toast(error));
            }
        });
        request(api().getRewards(bearer(), mRoomId), rewards -> {
            List<String> lines = new ArrayList<>();
            for (LiveReward reward : rewards) {
                lines.add(reward.getTitle() + "  " + (reward.getAmount() == null ? "+" + reward.getPoints() + "积分" : "¥" + reward.getAmount()));
            }
            showRows(R.id.ll_rewards, lines, "暂无奖励");
        });
    }
}
