// Replacement for the speech agent's dialog server, which can't be had: a small HTTP server on
// 127.0.0.1. It answers the client's remote calls (RemoteServiceFactory.Call, posted to any path)
// with the services in this folder, and serves the service status document at /status.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.draratro.csx.sagent.client.ooy_manager.OoyInfoService;
import com.draratro.csx.sagent.client.service.lib.recipe_manager_invoker.RemoteServiceFactory;
import com.draratro.csx.sagent.core.common.recipe_manager.FeedbackService;
import com.draratro.csx.sagent.fw.serialize.DefaultSpec;
import com.draratro.csx.sagent.fw.serialize.SAgentSerialization;
import com.draratro.csx.sagent.recipe.service.RecipeService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class DialogServer {
    private static final SAgentSerialization.CharacterBasedSerializer JSON =
            SAgentSerialization.createCharacterBasedSerializer(DefaultSpec.SIMPLEJSON_1);
    private final HttpServer server;
    private final Map<String, Object> services = new HashMap<String, Object>();
    private final Map<String, Class<?>> interfaces = new HashMap<String, Class<?>>();
    private volatile String status = "NO_ISSUES";
    private final DialogRecipes recipes = new DialogRecipes();
    private final ServerInfo info = new ServerInfo();

    private DialogServer(HttpServer server) {
        this.server = server;
        serve(RecipeService.class, recipes);
        serve(FeedbackService.class, recipes);
        serve(OoyInfoService.class, info);
    }

    private <T> void serve(Class<T> type, T service) {
        services.put(type.getSimpleName(), service);
        interfaces.put(type.getSimpleName(), type);
    }

    /** Starts the server on the given port of 127.0.0.1 (0 for a free one). */
    public static DialogServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final DialogServer server = new DialogServer(http);
        http.createContext("/status", exchange -> server.answer(exchange, 200, server.status));
        http.createContext("/", server::call);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return server;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value of core_server_url_key that reaches this server. */
    public String coreServerUrlKey() {
        return "127.0.0.1/sagent-core-server/dialog";
    }

    /** The value of service_status_url_key that reaches this server. */
    public String statusUrl() {
        return "http://127.0.0.1:" + port() + "/status";
    }

    public DialogRecipes recipes() {
        return recipes;
    }

    public ServerInfo info() {
        return info;
    }

    /**
     * Sets the service's status, "NO_ISSUES" or another StatusType with an optional ":message".
     * While it is not NO_ISSUES, the server answers no call (HTTP 503).
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void stop() {
        server.stop(0);
    }

    private void call(HttpExchange exchange) throws IOException {
        if (!"NO_ISSUES".equals(status)) {
            answer(exchange, 503, status);
            return;
        }
        RemoteServiceFactory.Reply reply = new RemoteServiceFactory.Reply();
        try (InputStream in = exchange.getRequestBody()) {
            RemoteServiceFactory.Call call = JSON.deserialize(new String(in.readAllBytes(), StandardCharsets.UTF_8),
                    RemoteServiceFactory.Call.class);
            Class<?> type = interfaces.get(call.service);
            Method method = null;
            for (Method m : type == null ? new Method[0] : type.getMethods()) {
                if (m.getName().equals(call.method) && m.getParameterCount() == call.args.size()) {
                    method = m;
                }
            }
            if (method == null) {
                reply.error = "no such call: " + call.service + "." + call.method;
            } else {
                Type[] types = method.getGenericParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < args.length; i++) {
                    args[i] = JSON.deserialize(call.args.get(i), types[i]);
                }
                reply.result = JSON.serialize(method.invoke(services.get(call.service), args));
            }
        } catch (InvocationTargetException e) {
            reply.error = String.valueOf(e.getCause());
        } catch (Exception e) {
            reply.error = String.valueOf(e);
        }
        answer(exchange, 200, JSON.serialize(reply));
    }

    private void answer(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server until killed: DialogServer [PORT] */
    public static void main(String[] args) throws IOException {
        DialogServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("dialog server on 127.0.0.1:" + s.port());
    }
}
