// Stand-in for the app's server (which can't be had): the AppointmentArea of the backend stand-in, see README.
package com.talvatec.live.backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in backend, area medical appointments: keeps the signed-in users' appointments in memory. */
public final class AppointmentArea implements Backend.Area {
    /** Each appointment as sent, with the sender's userID. */
    public static final List<JsonObject> APPOINTMENTS = new CopyOnWriteArrayList<>();

    @Override
    public void register(Backend backend) {
        backend.post("Appointment/Add", true, request -> {
            JsonObject appointment = request.json();
            for (String field : new String[] {"name", "mobile", "date"}) {
                if (!appointment.has(field) || appointment.get(field).getAsString().trim().isEmpty()) {
                    return Backend.envelope(1, "请填写" + field, null);
                }
            }
            try {
                if (LocalDate.parse(appointment.get("date").getAsString()).isBefore(LocalDate.now())) {
                    return Backend.envelope(1, "预约日期不能早于今天", null);
                }
            } catch (DateTimeParseException e) {
                return Backend.envelope(1, "预约日期格式应为 yyyy-MM-dd", null);
            }
            appointment.addProperty("userID", request.userId());
            APPOINTMENTS.add(appointment);
            return Backend.envelope(0, "预约成功", Backend.envelope(0, "", APPOINTMENTS.size()));
        });
    }
}
