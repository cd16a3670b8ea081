// Stand-in for the app's server (which can't be had): the UserArea of the backend stand-in, see README.
package com.talvatec.live.backend;

import com.google.gson.JsonObject;

/**
 * Stand-in backend, area User: the signed-in user's profile, from the users of stubs/backend/users.json;
 * instructorMobile is the mobile of the user's instructor, userSign is signed by the server.
 */
public final class UserArea implements Backend.Area {
    @Override
    public void register(Backend backend) {
        backend.get("User/Info", true, request -> {
            JsonObject info = request.user.deepCopy();
            JsonObject instructor = info.has("instructorID") ? backend.user(info.get("instructorID").getAsInt()) : null;
            info.addProperty("instructorMobile", instructor == null ? "" : instructor.get("mobile").getAsString());
            info.addProperty("userSign", backend.sign("usersig:" + request.userId()));
            return info;
        });
    }
}
