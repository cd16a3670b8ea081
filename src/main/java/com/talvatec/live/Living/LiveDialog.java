package com.talvatec.live.Living;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatec.live.R;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.ApiService;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 直播间弹窗的共同部分：布局、带令牌的接口调用和提示。
 */
public abstract class LiveDialog extends Dialog {
    protected final Context mContext;

    protected LiveDialog(Context context, int layoutRes) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
    }

    protected ApiService api() {
        return ApiClient.getApiService();
    }

    protected String bearer() {
        return "Bearer " + AppCacheManager.getInstance(mContext).getToken();
    }

    /** The id of the room whose screen opened this dialog (its intent extra "roomId"). */
    protected String activityRoomId() {
        return mContext instanceof Activity ? ((Activity) mContext).getIntent().getStringExtra("roomId") : null;
    }

    /** Shows one line each (or the empty notice when there are none) in the list listId; returns the lines' views. */
    protected List<TextView> showRows(int listId, List<String> lines, String empty) {
        LinearLayout list = findViewById(listId);
        list.removeAllViews();
        List<TextView> rows = new ArrayList<>();
        for (String line : lines.isEmpty() ? Collections.singletonList(empty) : lines) {
            rows.add(addRow(list, line));
        }
        return rows;
    }

    /** Adds one line of text to list. */
    protected TextView addRow(LinearLayout list, String text) {
        TextView row = new TextView(mContext);
        row.setText(text);
        row.setTextColor(mContext.getResources().getColor(R.color.dialog_text));
        row.setPadding(0, 16, 0, 16);
        list.addView(row);
        return row;
    }

    /** Runs r on the main thread: the views are touched there, wherever the network answer arrives. */
    protected static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    protected void toast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    /** Sends the request; a body reaches onBody, anything else is shown as a network error. */
    protected <T> void request(Call<T> call, Consumer<T> onBody) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(@NotNull Call<T> call, @NotNull Response<T> response) {
                onMain(() -> {
                    if (response.isSuccessful() && response.body() != null) {
                        onBody.accept(response.body());
                    } else {
                        toast("请求失败: " + response.code());
                    }
                });
            }

            @Override
            public void onFailure(@NotNull Call<T> call, @NotNull Throwable t) {
                onMain(() -> toast("网络错误: " + t.getMessage()));
            }
        });
    }
}
