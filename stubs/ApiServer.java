/*
 * A plain stand-in for the SDK's server, not the real one: it answers sign-in, the lottery,
 * pay (always unpaid unless a test's own call to setPaid says otherwise), code reports, the
 * server's time, stats uploads and files to download, each answer computed from the request,
 * and prints one line for each request it gets.
 *
 * Run: java stubs/ApiServer.java [port]   (JDK only, default port 8080)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

    /** Every request line printed so far, for tests to read. */
    public static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());

    private static final Pattern APP_ID = Pattern.compile("\"app_id\":(\"[^\"]*\"|[^,}]*)");
    private static volatile boolean paid = false;

    private ApiServer() {
    }

    /** Only a test's own call makes pay answer paid. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** The bytes /files/NAME serves: NAME repeated to size bytes. */
    public static byte[] fileContent(String name, int size) {
        byte[] unit = name.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = unit[i % unit.length];
        }
        return data;
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ApiServer (stand-in) on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (path.startsWith("/files/")) {
            String name = path.substring("/files/".length());
            body = fileContent(name, params.containsKey("size") ? Integer.parseInt(params.get("size")) : 4096);
            type = "application/octet-stream";
        } else if (path.equals("/login")) {
            body = login(params);
        } else if (path.equals("/lottery/draw")) {
            body = lottery(params);
        } else if (path.equals("/code")) {
            body = json(2000, "已收到" + params.get("code"), "");
        } else if (path.equals("/time")) {
            body = json(2000, "", ",\"time\":" + System.currentTimeMillis());
        } else if (path.equals("/stats/upload")) {
            body = stats(params);
        } else if (path.equals("/pay")) {
            body = paid ? json(2000, "支付成功", "") : json(2001, "未支付", "");
        } else if (exchange.getRequestMethod().equals("GET")) {
            body = ("<html><body><h1>" + path + "</h1><p>" + params + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            status = 404;
            body = json(404, "no such address", "");
        }
        String line = exchange.getRequestMethod() + " " + path + " " + params + " -> " + status + " "
                + (type.startsWith("application/json") ? new String(body, StandardCharsets.UTF_8) : body.length + " bytes");
        LOG.add(line);
        System.out.println(line);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A name and a password of 6 or more characters sign in; the user is made from them. */
    private static byte[] login(Map<String, String> params) {
        String name = params.getOrDefault("user_name", "");
        String password = params.getOrDefault("password", "");
        if (name.isEmpty() || password.length() < 6) {
            return json(4001, "用户名或密码错误", "");
        }
        long mid = name.hashCode() & 0x7fffffffL;
        String token = UUID.nameUUIDFromBytes((name + ":" + password).getBytes(StandardCharsets.UTF_8)).toString();
        return json(2000, "登录成功", ",\"userId\":\"" + name + "\",\"mid\":" + mid + ",\"token\":\"" + token + "\"");
    }

    /** Lotteries 1 to 12 exist, each of the style of its number; the rule is named after it. */
    private static byte[] lottery(Map<String, String> params) {
        long lotteryId = Long.parseLong(params.getOrDefault("lottery_id", "0"));
        long drawId = Long.parseLong(params.getOrDefault("draw_id", "0"));
        if (params.getOrDefault("user_id", "").isEmpty()) {
            return json(4001, "请先登录", "");
        }
        if (lotteryId < 1 || lotteryId > 12) {
            return json(3049, "活动不存在", "");
        }
        return json(2000, "", ",\"data\":{\"info\":{\"style\":" + lotteryId + ",\"rule\":\"rule-" + lotteryId
                + "\",\"drawId\":" + (drawId > 0 ? drawId : lotteryId * 100) + "}}");
    }

    /** An upload is taken when it has a click list and every app_id in it is a number. */
    private static byte[] stats(Map<String, String> params) {
        String data = params.getOrDefault("data", "");
        if (!data.contains("\"click_data_list\"")) {
            return json(4000, "缺少数据", "");
        }
        Matcher m = APP_ID.matcher(data);
        while (m.find()) {
            if (!m.group(1).replace("\"", "").matches("\\d+")) {
                return json(4002, "app_id无效", "");
            }
        }
        int clicks = data.split("\"anchor_id\"", -1).length - 1;
        return json(2000, "收到" + clicks + "条", "");
    }

    private static byte[] json(int code, String msg, String more) {
        return ("{\"code\":" + code + ",\"msg\":\"" + msg + "\"" + more + "}").getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
