/*
 * Part of the stand-in for the app's backend server: one request's path, parameters (query string
 * and form body) and cookies, and the user that its login credentials name.
 */
package lfserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class Request {

    /** Cookies in which LFHttpClient sends the session (see its getBaseCookie). */
    private static final String[] CREDENTIALS = {"token", "stoken", "yktk"};

    final String path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, String> cookies = new HashMap<>();
    /** The raw body of a request that is not a plain form (e.g. multipart), with its type. */
    final String contentType;
    final byte[] body;

    Request(HttpExchange exchange) throws IOException {
        path = exchange.getRequestURI().getPath();
        parseForm(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        contentType = type;
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            body = null;
        } else {
            body = readAll(exchange.getRequestBody());
        }
        if (exchange.getRequestHeaders().get("Cookie") != null) {
            for (String header : exchange.getRequestHeaders().get("Cookie")) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cookies.put(pair.substring(0, eq).trim(), URLDecoder.decode(pair.substring(eq + 1).trim(), "UTF-8"));
                    }
                }
            }
        }
    }

    String param(String name) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    String require(String name) throws ApiException {
        String value = param(name);
        if (value == null) {
            throw new ApiException(ApiException.FAILED, "缺少参数" + name);
        }
        return value;
    }

    int intParam(String name, int fallback) throws ApiException {
        String value = param(name);
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.FAILED, "参数错误" + name);
        }
    }

    /**
     * The logged-in caller, or null when the request carries no session. A sign-in ticket pair
     * (stoken and yktk) that the store has not seen yet is a passport account's first visit and
     * gets a new user; a token that it doesn't know is no session.
     */
    JSONObject user(Store store) {
        for (String name : CREDENTIALS) {
            String value = cookies.get(name);
            JSONObject user = value == null || value.isEmpty() ? null : store.userByCredential(name, value);
            if (user != null) {
                return user;
            }
        }
        String stoken = cookies.get("stoken");
        String yktk = cookies.get("yktk");
        if (stoken != null && !stoken.isEmpty() && yktk != null && !yktk.isEmpty()) {
            return store.addUser(stoken, yktk);
        }
        return null;
    }

    JSONObject requireUser(Store store) throws ApiException {
        JSONObject user = user(store);
        if (user == null) {
            throw new ApiException(ApiException.LOGIN_INNEED, "请先登录");
        }
        return user;
    }

    private void parseForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
