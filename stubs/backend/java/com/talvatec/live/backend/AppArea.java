// Stand-in for the app's server (which can't be had): the AppArea of the backend stand-in, see README.
package com.talvatec.live.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in backend, area App: the config and the JD mall URL of the market the request names in
 * X-Market, seeded from stubs/backend/app.json. Config values that start with "/" are paths on
 * this server and go out as its URLs; baseUrl (the H5 site) is this server.
 */
public final class AppArea implements Backend.Area {
    private JsonObject markets;

    @Override
    public void register(Backend backend) throws IOException {
        markets = Backend.seed("app.json").getAsJsonObject().getAsJsonObject("markets");
        backend.get("App/ApiConfig", false, request -> {
            JsonObject config = market(request).getAsJsonObject("config").deepCopy();
            for (Map.Entry<String, JsonElement> e : config.entrySet()) {
                if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().startsWith("/")) {
                    config.addProperty(e.getKey(), backend.base + e.getValue().getAsString().substring(1));
                }
            }
            config.addProperty("baseUrl", backend.base);
            return config;
        });
        backend.get("App/JDUrl", false, request -> Backend.envelope(0, "", market(request).get("jdUrl").getAsString()));
    }

    private JsonObject market(Backend.Request request) {
        JsonObject market = request.market == null ? null : markets.getAsJsonObject(request.market);
        if (market == null) {
            throw new IllegalArgumentException("未知的市场: " + request.market);
        }
        return market;
    }
}
