/*
 * Stand-in for the push SDK's broker and its push test server, which can't be had: moquette, a
 * served MQTT broker, on a free port of this machine's loopback, to which the server publishes a
 * device's messages; and an HTTP server on the loopback's port 3322, where the app's push debug
 * screen asks, whose /push answers the last message published. The app finds the broker by the
 * system properties lf.push.host and lf.push.port.
 */
package lfserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

public class PushBroker {

    private static Server sBroker;
    private static HttpServer sTestServer;
    private static String sLastMessage;

    /** Starts the broker and the test server once per process and returns the broker's port. */
    public static synchronized int start() throws IOException {
        if (sBroker == null) {
            String host = InetAddress.getLoopbackAddress().getHostAddress();
            Properties props = new Properties();
            props.setProperty(BrokerConstants.HOST_PROPERTY_NAME, host);
            props.setProperty(BrokerConstants.PORT_PROPERTY_NAME, "0");
            props.setProperty(BrokerConstants.WEB_SOCKET_PORT_PROPERTY_NAME, BrokerConstants.DISABLED_PORT_BIND);
            props.setProperty(BrokerConstants.PERSISTENT_STORE_PROPERTY_NAME, "");
            props.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
            Server broker = new Server();
            broker.startServer(new MemoryConfig(props));
            sBroker = broker;
            sTestServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 3322), 0);
            sTestServer.createContext("/push", PushBroker::lastMessage);
            sTestServer.start();
        }
        return sBroker.getPort();
    }

    /** Sends a message to a device's topic, at least once, as the push backend does. */
    public static synchronized void publish(String topic, String message) {
        sBroker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false).payload(Unpooled.copiedBuffer(message, StandardCharsets.UTF_8)).build(), "lfserver");
        sLastMessage = message;
    }

    /** The last message published, in the app's response envelope; 404 when none was. */
    private static void lastMessage(HttpExchange exchange) throws IOException {
        String message;
        synchronized (PushBroker.class) {
            message = sLastMessage;
        }
        int status = 404;
        JSONObject body = new JSONObject();
        if (message != null) {
            status = 200;
            body = JSON.parseObject(message);
            JSONObject response = new JSONObject();
            response.put("code", "SUCCESS");
            response.put("message", "");
            body.put("response", response);
        }
        byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
