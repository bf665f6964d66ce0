/*
 * Runs on a background thread, asks a server for this game's speed settings, and passes the raw
 * reply text to its GameSpeedTracker. It builds a query string from the tracker's gameId and sends
 * a GET. On status 200 it reads the whole body into a string before calling onGameInfoLoaded. Any
 * other status, and any connection error, end quietly without a callback.
 */
package com.mitanor.speed.overlay;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 游戏加速参数获取
 */
public class GameInfoFetcher implements Runnable {

    public final GameSpeedTracker owner;

    public GameInfoFetcher(GameSpeedTracker gameSpeedTracker) {
        owner = gameSpeedTracker;
    }

    @Override
    public void run() {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("id", String.valueOf(owner.gameId));
        String result = null;
        try {
            StringBuilder param = new StringBuilder();
            int i = 0;
            // Joins each pair as key=value with '&' between pairs. With only id present this
            // gives, for example, id=42.
            for (String key : queryMap.keySet()) {
                if (i > 0) {
                    param.append("&");
                }
                param.append(String.format("%s=%s", key, URLEncoder.encode(queryMap.get(key), "utf-8")));
                i++;
            }
            // The server is the system property "speed.server", by default the game's own.
            String url = System.getProperty("speed.server", "https://api.gamebooster.example") + "/phone_user?" + param.toString();
            URL realUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
            // Five-second limits on connecting and on each read keep this thread from waiting
            // indefinitely on a slow server.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setUseCaches(true);
            //请求的方式
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.connect();

            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    baos.close();
                    is.close();
                    byte[] byteArray = baos.toByteArray();
                    // new String without a charset decodes with the platform default, which on
                    // Android is UTF-8.
                    result = new String(byteArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If reading the body failed, result is still null and onGameInfoLoaded is called
                // with it anyway.
                if (owner != null)
                    owner.onGameInfoLoaded(result);
            }
            conn.disconnect();
        } catch (Exception e) {
        }

    }
}
