// Stand-in for the app's server (which can't be had): the NewsArea of the backend stand-in, see README.
package com.talvatec.live.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Stand-in backend, area news (seed news.json): the list, newest first, and one article. */
public final class NewsArea implements Backend.Area {
    private JsonArray news;

    @Override
    public void register(Backend backend) throws IOException {
        news = Backend.seed("news.json").getAsJsonObject().getAsJsonArray("news");
        backend.get("News/ListApp", true, request -> {
            String keyword = request.query.get("keyword");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement item : news) {
                JsonObject article = item.getAsJsonObject();
                if (keyword == null || article.get("title").getAsString().contains(keyword)) {
                    JsonObject entry = new JsonObject();
                    for (String field : new String[] {"id", "title", "source", "time", "picture"}) {
                        entry.add(field, article.get(field));
                    }
                    found.add(entry);
                }
            }
            found.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
            return found;
        });
        backend.get("News/Get", true, request -> {
            int id = Integer.parseInt(request.query("id"));
            for (JsonElement item : news) {
                JsonObject article = item.getAsJsonObject();
                if (article.get("id").getAsInt() == id) {
                    JsonObject out = new JsonObject();
                    out.add("title", article.get("title"));
                    out.add("publisher", article.get("source"));
                    out.add("publishTime", article.get("time"));
                    out.add("contents", article.get("contents"));
                    return out;
                }
            }
            return Backend.reply(404, Backend.envelope(404, "新闻不存在", null));
        });
    }
}
