// Stand-in for Tencent's room engine (TUIRoomEngine, not served by any registry here): the live list, the
// rooms open in the engine.
package com.tencent.cloud.tuikit.engine.extension;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import java.util.ArrayList;
import java.util.Map;
import java.util.List;

public class TUILiveListManager {

    private final Map<String, TUIRoomDefine.RoomInfo> rooms;

    /** Lists the engine's open rooms (by id), as they stand at each fetch. */
    public TUILiveListManager(Map<String, TUIRoomDefine.RoomInfo> rooms) {
        this.rooms = rooms;
    }

    public static class LiveInfo {
        public TUIRoomDefine.RoomInfo roomInfo;
    }

    public interface LiveInfoListCallback {
        /** cursor is "" on the last page. */
        void onSuccess(String cursor, List<LiveInfo> liveInfoList);

        void onError(TUICommonDefine.Error error, String message);
    }

    /** A page of count rooms after cursor ("" for the first), on the main thread. */
    public void fetchLiveList(String cursor, int count, LiveInfoListCallback callback) {
        List<TUIRoomDefine.RoomInfo> rooms;
        synchronized (this.rooms) {
            rooms = new ArrayList<>(this.rooms.values());
        }
        // The cursor here is the next room's index as decimal text, and any other text throws from
        // parseInt; the engine's cursor is whatever its server returned with the last page.
        int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int to = Math.min(rooms.size(), from + count);
        List<LiveInfo> page = new ArrayList<>();
        for (TUIRoomDefine.RoomInfo room : rooms.subList(Math.min(from, to), to)) {
            LiveInfo info = new LiveInfo();
            info.roomInfo = room;
            page.add(info);
        }
        String next = to < rooms.size() ? String.valueOf(to) : "";
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(next, page));
    }
}
