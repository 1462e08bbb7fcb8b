/*
 * Stand-in for the app's room message server (the IM gate that SocketIOClient connects to), which
 * can't be had. A Socket.IO server (netty-socketio) on a free loopback port. A client joins the
 * room named by its "roomid" query, as the user "uid" when "token" is that user's, else as a
 * guest. It relays each room's chat, gold horns, praise and red packets to the room's members,
 * answers requests through their ack with {"roomid":...,"body":{"_sid":...,"cd":...}}, and pushes
 * what the REST stand-in hands it (sendToRoom). Users and coins are the REST stand-in's (Accounts).
 */
package lfimserver;

import com.alibaba.fastjson.JSONObject;
import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

public class LfImServer {

    /** What the room server needs from the REST stand-in's store. */
    public interface Accounts {
        /** id, nickName, faceUrl and level "ul" of a user, or null. */
        JSONObject user(long id);

        boolean checkToken(long id, String token);

        /** Adds delta to the user's coins; false, changing nothing, when they would go below 0. */
        boolean addCoins(long id, long delta);

        /** The room with this id, or null. */
        JSONObject room(String roomId);

        /** A grab of the user from the red packet: the answer body of "GrabRedpack". */
        JSONObject grab(long userId, long packetId);

        /** Who grabbed how much of the red packet: the answer body of "GrabRedpackUserList". */
        JSONObject grabbers(long packetId);
    }

    /** What a gold horn costs (EditBoxView takes the same off the shown coins). */
    static final long HORN_PRICE = 2000;
    /** The same line again from the same user within this time is refused as spam (cd -24). */
    static final long REPEAT_WINDOW = 10000;

    private static SocketIOServer sServer;
    /** Read without the class lock: room info asks for it under the store's lock, which handlers take under the class lock. */
    private static volatile String sGate;
    private static Accounts sAccounts;
    /** Last line and its time per user, for the spam rule. */
    private static final Map<Long, Object[]> LAST_LINES = new HashMap<>();

    /** Starts the server once per process and returns its gate, "http://host:port". */
    public static synchronized String start(Accounts accounts) throws IOException {
        if (sServer == null) {
            sAccounts = accounts;
            InetAddress loopback = InetAddress.getLoopbackAddress();
            int port;
            try (ServerSocket probe = new ServerSocket(0, 1, loopback)) {
                port = probe.getLocalPort();
            }
            Configuration config = new Configuration();
            config.setHostname(loopback.getHostAddress());
            config.setPort(port);
            SocketIOServer server = new SocketIOServer(config);
            server.addConnectListener(client -> {
                String roomId = client.getHandshakeData().getSingleUrlParam("roomid");
                long uid = parseLong(client.getHandshakeData().getSingleUrlParam("uid"));
                String token = client.getHandshakeData().getSingleUrlParam("token");
                JSONObject user = sAccounts.checkToken(uid, token) ? sAccounts.user(uid) : null;
                client.set("roomid", roomId);
                client.set("user", user);
                client.joinRoom(roomId);
                JSONObject body = new JSONObject();
                if (user != null) {
                    body.putAll(speaker(user));
                }
                sServer.getRoomOperations(roomId).sendEvent("Enter", message(roomId, body));
            });
            on(server, "ChatMessage", LfImServer::chat);
            on(server, "PeopleChatMessage", LfImServer::chat);
            on(server, "GoldHorn", LfImServer::horn);
            on(server, "Praise", LfImServer::praise);
            // No prize is set up for praise, and shares earn nothing here: these are only answered.
            on(server, "FirstPraise", (client, user, request, answer) -> { });
            on(server, "XiuLiveShare", (client, user, request, answer) -> { });
            on(server, "PeopleLiveShare", (client, user, request, answer) -> { });
            on(server, "GrabRedpack", LfImServer::grab);
            on(server, "GrabRedpackUserList", LfImServer::grabList);
            on(server, "UserCard", LfImServer::userCard);
            Community.register(server);
            server.start();
            sServer = server;
            sGate = "http://" + loopback.getHostAddress() + ":" + port;
        }
        return sGate;
    }

    static Accounts accounts() {
        return sAccounts;
    }

    public static String gate() {
        return sGate;
    }

    /** Pushes a message of this name, with this body, to everyone in the room. */
    public static void sendToRoom(String roomId, String name, JSONObject body) {
        sServer.getRoomOperations(roomId).sendEvent(name, message(roomId, body));
    }

    /** One request handler: answers the request's body into answer and may push to the room. */
    interface Handler {
        void handle(SocketIOClient client, JSONObject user, JSONObject request, JSONObject answer);
    }

    static void on(SocketIOServer server, String name, Handler handler) {
        server.addEventListener(name, Map.class, new DataListener<Map>() {
            @Override
            public void onData(SocketIOClient client, Map data, AckRequest ack) {
                JSONObject request = new JSONObject(data);
                JSONObject answer = new JSONObject();
                answer.put("_sid", request.getString("_sid"));
                answer.put("cd", 0);
                synchronized (LfImServer.class) {
                    handler.handle(client, client.get("user"), request, answer);
                }
                if (ack.isAckRequested()) {
                    ack.sendAckData(message(client.get("roomid"), answer));
                }
            }
        });
    }

    /** A chat line goes to the whole room, the sender included, with the sender's name and level. */
    private static void chat(SocketIOClient client, JSONObject user, JSONObject request, JSONObject answer) {
        String line = request.getString("m");
        if (!signedIn(user, answer) || !notEmpty(line, answer) || repeated(user, line, answer)) {
            return;
        }
        JSONObject body = speaker(user);
        body.put("m", line);
        sendToRoom(client.get("roomid"), "ChatMessage", body);
    }

    private static void horn(SocketIOClient client, JSONObject user, JSONObject request, JSONObject answer) {
        String line = request.getString("m");
        if (!signedIn(user, answer) || !notEmpty(line, answer) || repeated(user, line, answer)) {
            return;
        }
        if (!sAccounts.addCoins(user.getLongValue("id"), -HORN_PRICE)) {
            fail(answer, -2, "金币不足");
            return;
        }
        JSONObject body = speaker(user);
        body.put("m", line);
        sendToRoom(client.get("roomid"), "Horn", body);
    }

    /**
     * Praise "c" times, for the anchor "i" of a show room (t 0) or the multi-anchor room "i" (t 1).
     * The whole room sees it; the sender's own share is left out by the sender.
     */
    private static void praise(SocketIOClient client, JSONObject user, JSONObject request, JSONObject answer) {
        if (!signedIn(user, answer)) {
            return;
        }
        String uid = user.getString("id");
        int count = request.getIntValue("c");
        JSONObject body = new JSONObject();
        body.put("c", count);
        if (request.getIntValue("t") == 1) {
            body.put("u", uid);
            sendToRoom(client.get("roomid"), "MultOtherPraise", body);
        } else {
            JSONObject counts = new JSONObject();
            counts.put(uid, count);
            body.put("m", counts);
            sendToRoom(client.get("roomid"), "UserOtherPraise", body);
        }
    }

    /** Red packets are the REST stand-in's: it lists them and keeps their grabs (Accounts). */
    private static void grab(SocketIOClient client, JSONObject user, JSONObject request, JSONObject answer) {
        if (signedIn(user, answer)) {
            answer.putAll(sAccounts.grab(user.getLongValue("id"), request.getLongValue("r")));
        }
    }

    private static void grabList(SocketIOClient client, JSONObject user, JSONObject request, JSONObject answer) {
        answer.putAll(sAccounts.grabbers(request.getLongValue("r")));
    }

    /** The card of the user "ti". */
    private static void userCard(SocketIOClient client, JSONObject user, JSONObject request, JSONObject answer) {
        JSONObject target = sAccounts.user(request.getLongValue("ti"));
        if (target == null) {
            fail(answer, -3, "用户不存在");
            return;
        }
        JSONObject card = new JSONObject();
        card.put("id", target.getLongValue("id"));
        card.put("nickName", target.getString("nickName"));
        card.put("faceUrl", target.getString("faceUrl"));
        card.put("level", target.getIntValue("ul"));
        answer.put("ci", card);
    }

    static boolean signedIn(JSONObject user, JSONObject answer) {
        if (user == null) {
            fail(answer, -1, "请先登录");
        }
        return user != null;
    }

    private static boolean notEmpty(String line, JSONObject answer) {
        if (line == null || line.trim().isEmpty()) {
            fail(answer, -1, "内容不能为空");
            return false;
        }
        return true;
    }

    private static boolean repeated(JSONObject user, String line, JSONObject answer) {
        long now = System.currentTimeMillis();
        Object[] last = LAST_LINES.put(user.getLongValue("id"), new Object[]{line, now});
        if (last != null && line.equals(last[0]) && now - (Long) last[1] < REPEAT_WINDOW) {
            // Refused once: the line sent again after the check passes.
            LAST_LINES.remove(user.getLongValue("id"));
            fail(answer, -24, "请先验证");
            return true;
        }
        return false;
    }

    private static void fail(JSONObject answer, int cd, String message) {
        answer.put("cd", cd);
        answer.put("m", message);
    }

    /** The sender's fields in a pushed body: id, name, face, level. */
    private static JSONObject speaker(JSONObject user) {
        JSONObject body = new JSONObject();
        body.put("i", user.getLongValue("id"));
        body.put("n", user.getString("nickName"));
        body.put("f", user.getString("faceUrl"));
        body.put("l", Math.max(1, user.getIntValue("ul")));
        return body;
    }

    private static JSONObject message(String roomId, JSONObject body) {
        JSONObject message = new JSONObject();
        message.put("roomid", roomId);
        message.put("body", body);
        return message;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
