/*
 * Turns any service interface into a proxy whose calls are posted to the core server. Each call
 * serializes its arguments, posts them through its own HTTP client and waits for the answer. A
 * watchdog timer can abort the post after timeoutMillis, and release() aborts every post still
 * under way. The reply is then deserialized as the method's return type. Any failure is thrown as
 * SAgentException or SAgentServiceRemoteException; a timeout is an SAgentException with a TIMEOUT
 * cause.
 */
package com.draratro.csx.sagent.client.service.lib.recipe_manager_invoker;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

import com.draratro.csx.sagent.client.service.lib.net.SAgentHttpClient;
import com.draratro.csx.sagent.client.service.lib.net.SAgentHttpClientException;
import com.draratro.csx.sagent.client.service.lib.net.ServerAddressProvider;
import com.draratro.csx.sagent.fw.messaging.SAgentMessageException;
import com.draratro.csx.sagent.fw.messaging.service.SAgentServiceRemoteException;
import com.draratro.csx.sagent.fw.serialize.DefaultSpec;
import com.draratro.csx.sagent.fw.serialize.SAgentSerialization;
import com.draratro.csx.sagent.fw.serialize.SAgentSerializationSyntaxException;
import com.draratro.csx.sagent.util.common.SAgentErrorCode;
import com.draratro.csx.sagent.util.common.SAgentException;
import com.draratro.csx.sagent.util.context.ClientContext;
import com.draratro.csx.sagent.util.network.NetworkHelper;

/**
 * Gives the dialog server's services as proxies: each call goes as a {@link Call} (arguments
 * serialized) in one post to the core server URL, and its {@link Reply} comes back. A failed post
 * throws SAgentException with the HTTP failure as cause; an aborted one, or one past the timeout,
 * SAgentServiceRemoteException.
 */
public class RemoteServiceFactory {
    /** A call as it is posted. */
    public static final class Call {
        /**
         * Holds the interface's simple name, for example "RecipeService", and not the full class
         * name.
         */
        public String service;
        public String method;
        public int clientType;
        /**
         * Each argument is serialized to its own JSON string, kept in call order.
         */
        public List<String> args = new ArrayList<String>();
    }

    /** A call's answer: the serialized result, or why it failed. */
    public static final class Reply {
        /**
         * Holds the return value as JSON. It is not read when the method returns void.
         */
        public String result;
        /**
         * Any non-null value makes the call fail as REMOTE_ERROR, with this text as its message.
         */
        public String error;
    }

    /**
     * One serializer is used both for every call and reply and for each argument and result inside
     * them.
     */
    private static final SAgentSerialization.CharacterBasedSerializer JSON =
            SAgentSerialization.createCharacterBasedSerializer(DefaultSpec.SIMPLEJSON_1);
    private final int clientType;
    private final ServerAddressProvider addressProvider;
    private final NetworkHelper networkHelper;
    /** Each call under way posts through its own client, so a timeout aborts that call alone. */
    private final Set<SAgentHttpClient> callsUnderWay = new CopyOnWriteArraySet<SAgentHttpClient>();
    /**
     * A single daemon thread runs every call's abort task, so the watchdog never keeps the process
     * alive by itself.
     */
    private final Timer watchdog = new Timer("sagent-timeout", true);
    /**
     * This field is read once when a call starts. A new value therefore only applies to calls
     * started after setTimeout.
     */
    private volatile int timeoutMillis;

    public RemoteServiceFactory(int clientType, ClientContext context, ServerAddressProvider addressProvider) {
        this.clientType = clientType;
        this.addressProvider = addressProvider;
        this.networkHelper = new NetworkHelper(context.getContext());
    }

    /** @param timeoutMillis how long a call may take; 0 leaves only the HTTP client's own limit */
    public void setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /** Aborts the calls under way. */
    public void release() {
        // Iterating the copy-on-write set walks a snapshot, so calls that finish and remove
        // themselves during the loop cause no error.
        for (SAgentHttpClient httpClient : callsUnderWay) {
            httpClient.abortAll2();
        }
    }

    public <T> T getService(final Class<T> service) {
        // A new proxy is built on each call. It sends every interface method to call() with the
        // interface it was made for.
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Methods inherited from Object are answered locally and never posted.
                        if (method.getDeclaringClass() == Object.class) {
                            // equals is true only for the same proxy instance, and hashCode is the
                            // identity hash. toString gives text such as "RecipeService proxy".
                            return method.getName().equals("equals") ? proxy == args[0]
                                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                                    : service.getSimpleName() + " proxy";
                        }
                        return call(service, method, args);
                    }
                }));
    }

    private Object call(Class<?> service, Method method, Object[] args) {
        Call call = new Call();
        call.service = service.getSimpleName();
        call.method = method.getName();
        call.clientType = clientType;
        // The reflection proxy passes null args for a method without parameters, so that case
        // posts an empty list.
        for (int i = 0; args != null && i < args.length; i++) {
            call.args.add(JSON.serialize(args[i]));
        }
        // The client is registered before the post starts, so release() can reach it while the
        // post is waiting.
        final SAgentHttpClient httpClient = new SAgentHttpClient(networkHelper);
        callsUnderWay.add(httpClient);
        // The one-element array lets the timer thread tell this thread that it was the watchdog
        // that aborted the post.
        final boolean[] timedOut = new boolean[1];
        TimerTask abort = null;
        // A timeout of zero or less schedules no abort task.
        if (timeoutMillis > 0) {
            abort = new TimerTask() {
                @Override
                public void run() {
                    timedOut[0] = true;
                    httpClient.abortAll2();
                }
            };
            watchdog.schedule(abort, timeoutMillis);
        }
        String body;
        try {
            body = httpClient.postXml(addressProvider.buildCoreServerUrl(), JSON.serialize(call), 0);
        } catch (Exception e) {
            // The timeout is checked before the exception's type, so any exception the abort
            // causes becomes TIMEOUT. For example, with timeoutMillis 5000, a post still waiting
            // at 5 s is aborted and its failure is reported this way.
            if (timedOut[0]) {
                throw new SAgentException(SAgentErrorCode.COMMUNICATION_SEND_SERVER_EXCEPTION,
                        new SAgentHttpClientException(SAgentHttpClientException.ErrorType.TIMEOUT));
            }
            // An interruption of the waiting thread is reported as DISPATCH_FAILED, carrying the
            // method's name.
            if (e instanceof InterruptedException) {
                throw new SAgentServiceRemoteException(
                        new SAgentMessageException(SAgentMessageException.Type.DISPATCH_FAILED, call.method, e));
            }
            // An HTTP failure keeps its SAgentHttpClientException as the cause, so its error type
            // and status stay readable.
            if (e instanceof SAgentHttpClientException) {
                throw new SAgentException(SAgentErrorCode.COMMUNICATION_SEND_SERVER_EXCEPTION, e);
            }
            // Any other failure during the post is wrapped as it is.
            throw new SAgentServiceRemoteException(e);
        } finally {
            // Cancelling the task stops a late abort from reaching a client that is already
            // closed. Removing the client lets release() skip it. This happens on success and on
            // failure alike.
            if (abort != null) {
                abort.cancel();
            }
            callsUnderWay.remove(httpClient);
            httpClient.close();
        }
        try {
            Reply reply = JSON.deserialize(body, Reply.class);
            // A reply that deserializes to null fails with the message "no reply".
            if (reply == null || reply.error != null) {
                throw new SAgentServiceRemoteException(new SAgentMessageException(SAgentMessageException.Type.REMOTE_ERROR,
                        reply == null ? "no reply" : reply.error, null));
            }
            // The generic return type keeps type arguments such as List<ExtraResourceResponse>, so
            // the elements are deserialized as their declared class.
            return method.getReturnType() == void.class ? null : JSON.deserialize(reply.result, method.getGenericReturnType());
        } catch (SAgentSerializationSyntaxException e) {
            // A body or result that is not valid JSON fails as DESERIALIZATION_FAILED, carrying
            // the parser's message.
            throw new SAgentServiceRemoteException(
                    new SAgentMessageException(SAgentMessageException.Type.DESERIALIZATION_FAILED, e.getMessage(), e));
        }
    }
}
