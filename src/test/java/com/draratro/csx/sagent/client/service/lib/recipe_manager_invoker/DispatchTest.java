/*
 * Drives RecipeManagerInvokerController end to end against a stub dialog server that is started
 * fresh for each test. connect stores the stub's URL, port and status URL in the default shared
 * preferences, then builds and initializes a controller. The callback puts each result, error,
 * status or service info on the heard queue, and the logger puts each log's process id on logs.
 * Tests poll both queues with timeouts, so the order of entries is part of what they check. Two
 * tests point the controller's port at an extra local HttpServer to act as a silent or slow
 * server.
 */
package com.draratro.csx.sagent.client.service.lib.recipe_manager_invoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.content.Context;

import com.draratro.csx.sagent.client.aidl.PresentationParcelable;
import com.draratro.csx.sagent.client.debug_preference.DebugPreference;
import com.draratro.csx.sagent.client.service.lib.callback.ResultCallback;
import com.draratro.csx.sagent.client.service.lib.executor.ExecutorUtil;
import com.draratro.csx.sagent.client.service.lib.net.SAgentHttpClientException;
import com.draratro.csx.sagent.client.service.lib.net.ServerAddressProvider;
import com.draratro.csx.sagent.client.service.lib.recipe_manager.RecipeManagerResult;
import com.draratro.csx.sagent.core.common.recipe_manager.RecipeManagerEvent;
import com.draratro.csx.sagent.core.common.recipe_manager.RecipeManagerFeedbackArg;
import com.draratro.csx.sagent.core.common.recipe_manager.RecipeManagerRequest;
import com.draratro.csx.sagent.core.common.recipe_manager.RecipeManagerSentence;
import com.draratro.csx.sagent.recipe.clock.presentation.p1.ClockPresentation;
import com.draratro.csx.sagent.recipe.common.api.event.EventBuilder;
import com.draratro.csx.sagent.recipe.common.presentation.Presentation;
import com.draratro.csx.sagent.recipe.common.presentation.implement.ErrorPresentation;
import com.draratro.csx.sagent.recipe.common.presentation.implement.SimplePresentation;
import com.draratro.csx.sagent.recipe.common.presentation.implement.StatePresentation;
import com.draratro.csx.sagent.recipe.core.DialogState;
import com.draratro.csx.sagent.recipe.core.history.HistoryCoreConfig;
import com.draratro.csx.sagent.recipe.core.recipe.RecipeCoreConfig;
import com.draratro.csx.sagent.recipe.ooyliko.presentation.p1.OoylikoPresentation;
import com.draratro.csx.sagent.recipe.service.ExtraResourceRequest;
import com.draratro.csx.sagent.recipe.service.ExtraResourceResponse;
import com.draratro.csx.sagent.recipe.service.RecipeServiceInfo;
import com.draratro.csx.sagent.recipe.service.RecipeServiceInfoRequest;
import com.draratro.csx.sagent.util.SAgentConfig;
import com.draratro.csx.sagent.util.common.ClientAppInfo;
import com.draratro.csx.sagent.util.common.SAgentErrorCode;
import com.draratro.csx.sagent.util.common.SAgentException;
import com.draratro.csx.sagent.util.common.ServiceStatus;
import com.draratro.csx.sagent.util.context.ClientContext;
import com.draratro.csx.sagent.util.preference.PreferenceFactory;
import com.sun.net.httpserver.HttpServer;

import stubserver.DialogServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DispatchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Package, name and two locales sent with every request built by these tests.
     */
    private final ClientAppInfo appInfo = new ClientAppInfo("com.velnotra.liko", "OOY_LIKO", Locale.JAPAN, Locale.JAPAN);
    /**
     * Unbounded, so a callback thread never blocks when it adds an entry.
     */
    private final BlockingQueue<Object> heard = new LinkedBlockingQueue<Object>();
    /**
     * Receives each log's process id; answer() expects "DISPATCH" and the feedback test expects
     * "FEEDBACK".
     */
    private final BlockingQueue<String> logs = new LinkedBlockingQueue<String>();
    private DialogServer server;
    private RecipeManagerInvokerController controller;

    private final ResultCallback callback = new ResultCallback() {
        public void onResult(RecipeManagerResult result) {
            heard.add(result);
        }

        public void onResult(SAgentException error, ServiceStatus status) {
            heard.add(error);
            // LinkedBlockingQueue rejects null, so a missing status is queued as the string "no
            // status". Every error is therefore followed by exactly one more entry.
            heard.add(status == null ? "no status" : status);
        }

        public void onRecipeServiceInfo(RecipeServiceInfoRequest request, RecipeServiceInfo info, SAgentException error,
                ServiceStatus status) {
            // Only the info is queued; the service info test casts the next entry straight to
            // RecipeServiceInfo.
            heard.add(info);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = DialogServer.start(0);
        // The stub's own port is read back through server.port() and passed on here.
        controller = connect(server.coreServerUrlKey(), server.port());
        controller.cancelPending();
    }

    private RecipeManagerInvokerController connect(String url, int port) {
        // Run again on every connect so a controller rebuilt in the middle of a test reads the
        // newly stored port.
        PreferenceFactory.createFactory(app, null);
        app.getSharedPreferences(PreferenceFactory.DEFAULT_NAME, Context.MODE_PRIVATE).edit()
                .putString("core_server_url_key", url).putString("core_server_port_key", String.valueOf(port))
                .putString("service_status_url_key", server.statusUrl()).commit();
        RecipeManagerInvokerController c = new RecipeManagerInvokerController(callback, new RecipeCoreConfig(),
                new HistoryCoreConfig(20));
        // The logger lambda queues only the process id of each log entry.
        c.initialize(1, log -> logs.add(log.getProcessId()), new ExecutorUtil(), new ClientContext(app),
                new ServerAddressProvider(PreferenceFactory.getFactory().getPreference(DebugPreference.class), new SAgentConfig()));
        return c;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void say(String sentence) {
        // Every turn from say() is a "talk" sentence from "GOOGLE", with an empty extras map and a
        // 10000 timeout.
        controller.dispatch(new RecipeManagerRequest(appInfo, new HashMap<String, String>()).setSentenceHolder(
                new RecipeManagerSentence(sentence, Calendar.getInstance(), false, "talk", "GOOGLE")), 10000);
    }

    /**
     * Waits up to 10 s for the next callback entry and fails with its string form if it is not a
     * result, for example an SAgentException. It then requires one "DISPATCH" log, so each
     * successful turn must log exactly once.
     */
    private RecipeManagerResult answer() throws Exception {
        Object o = heard.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(o), o instanceof RecipeManagerResult);
        assertEquals("DISPATCH", logs.poll(10, TimeUnit.SECONDS));
        return (RecipeManagerResult) o;
    }

    /**
     * Converts each parcelable back with toPresentation, keeping the order the server sent.
     */
    private static List<Presentation> presentations(RecipeManagerResult r) throws Exception {
        List<Presentation> list = new ArrayList<Presentation>();
        for (PresentationParcelable p : r.getPresentations().getPresentations()) {
            list.add(p.toPresentation());
        }
        return list;
    }

    @Test
    public void aSentenceComesBackAsItsKeyPhrase() throws Exception {
        // The trailing "！" is dropped. The answer is the key phrase "おはよう" with event type NONE,
        // followed by a DONE state presentation.
        say("おはよう！");
        RecipeManagerResult result = answer();
        assertEquals(DialogState.DONE, result.getDialogState());
        List<Presentation> ps = presentations(result);
        OoylikoPresentation key = (OoylikoPresentation) ps.get(0);
        assertEquals("おはよう", key.getSentence());
        assertEquals("NONE", key.getEventType());
        assertEquals(StatePresentation.State.DONE, ((StatePresentation) ps.get(1)).getState());

        say("ねえ今日の天気はどう");
        // The key phrase is found inside a longer sentence: "ねえ今日の天気はどう" yields "今日の天気".
        assertEquals("今日の天気", ((OoylikoPresentation) presentations(answer()).get(0)).getSentence());
        say("ぜんぜん関係ない話");
        // A sentence that contains no key phrase comes back as UNHANDLED_CONVERSATION.
        assertEquals(ErrorPresentation.ErrorType.UNHANDLED_CONVERSATION,
                ((ErrorPresentation) presentations(answer()).get(0)).getError());
        // A null extras map and a "put"/"TEXT" sentence are accepted; the text returns as the
        // first message.
        controller.dispatch(new RecipeManagerRequest(appInfo, null).setSentenceHolder(
                new RecipeManagerSentence("りこだよ", Calendar.getInstance(), false, "put", "TEXT")), 10000);
        assertEquals("りこだよ", presentations(answer()).get(0).getMessages().get(0).getSentence());
    }

    @Test
    public void anAlarmTimeIsAskedForAndKeptForTheNextTurn() throws Exception {
        say("明日起こして");
        RecipeManagerResult ask = answer();
        // Without a time, the turn stays open in WAIT_USER and asks for one.
        assertEquals(DialogState.WAIT_USER, ask.getDialogState());
        assertEquals("何時に起こせばいい？", presentations(ask).get(0).getMessages().get(0).getSentence());
        say("7時半");
        List<Presentation> set = presentations(answer());
        ClockPresentation clock = (ClockPresentation) set.get(0);
        assertEquals("ALARM_SET", clock.getActionType());
        // "7時半" splits into hour "7" and minute "30". The alarm is placed after the current time,
        // so it is the next 7:30.
        assertEquals("7", clock.getHour());
        assertEquals("30", clock.getMinute());
        assertEquals(7, clock.getAlarmCalendar().get(Calendar.HOUR_OF_DAY));
        assertTrue(clock.getAlarmCalendar().after(Calendar.getInstance()));
        assertEquals("7時30分に起こすね", ((SimplePresentation) set.get(1)).getMessages().get(0).getSentence());

        say("7時半");
        assertTrue(presentations(answer()).get(0) instanceof ErrorPresentation);
        say("起こして");
        answer();
        // "起こして" opened a new question; cancelling it makes the following "8時" an error as well.
        controller.cancelPending();
        say("8時");
        assertTrue(presentations(answer()).get(0) instanceof ErrorPresentation);
    }

    @Test
    public void serviceInfoExtraResourcesAndFeedback() throws Exception {
        controller.requestServiceInfo(new RecipeServiceInfoRequest(appInfo));
        // Recipes come back in the stub's order.
        assertEquals(Arrays.asList("ooyliko_p1", "clock_p1"), ((RecipeServiceInfo) heard.poll(10, TimeUnit.SECONDS)).getRecipes());
        List<ExtraResourceResponse> resources = controller.getExtraResource(
                Arrays.asList(new ExtraResourceRequest("key_phrases"), new ExtraResourceRequest("none")), 10000);
        assertTrue(resources.get(0).getValue().contains("おはよう\n"));
        assertNull(resources.get(1).getValue());
        controller.submitFeedback(new RecipeManagerFeedbackArg("uid", "good"), 10000);
        // the void call returns and the feedback thread goes on to log it
        assertEquals("FEEDBACK", logs.poll(10, TimeUnit.SECONDS));
        // Read only after the FEEDBACK log arrives, at which point the stub has recorded the post.
        assertEquals("good", server.recipes().feedback().get(0).getFeedback());
    }

    @Test
    public void aServerOutageReportsTheStatus() throws Exception {
        server.setStatus("SERVICE_OUTAGE:maintenance");
        say("おはよう");
        // The callback queues the error first and its status right after it.
        SAgentException error = (SAgentException) heard.poll(10, TimeUnit.SECONDS);
        assertEquals(SAgentErrorCode.COMMUNICATION_SEND_SERVER_EXCEPTION, error.getErrorcode());
        ServiceStatus status = (ServiceStatus) heard.poll(10, TimeUnit.SECONDS);
        assertEquals(ServiceStatus.StatusType.SERVICE_OUTAGE, status.getStatusType());
        assertEquals("maintenance", status.getMessage());
    }

    @Test
    public void aStoppedDispatchTellsNothing() throws Exception {
        controller.dispatch(new RecipeManagerRequest(appInfo, null).setEventHolder(
                new RecipeManagerEvent(new EventBuilder("REMINDER").setRandomShortDelay(3000).build(), "event")), 10000);
        controller.stopDispatch();
        assertNull(heard.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void aSilentServerTimesOut() throws Exception {
        HttpServer silent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Holds each request for 5 s and then closes it without sending a response.
        silent.createContext("/", exchange -> {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        silent.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        silent.start();
        try {
            // Keeps the stub's path and status URL but uses the silent server's port, so only the
            // dialog post goes there.
            controller = connect(server.coreServerUrlKey(), silent.getAddress().getPort());
            long start = System.currentTimeMillis();
            controller.dispatch(new RecipeManagerRequest(appInfo, null).setSentenceHolder(
                    new RecipeManagerSentence("おはよう", Calendar.getInstance(), false, "talk", "GOOGLE")), 300);
            SAgentException error = (SAgentException) heard.poll(10, TimeUnit.SECONDS);
            assertTrue(System.currentTimeMillis() - start < 3000);
            // The TIMEOUT sits two causes deep, under the SAgentException and its direct cause.
            assertEquals(SAgentHttpClientException.ErrorType.TIMEOUT, ((SAgentHttpClientException) error.getCause().getCause()).getErrorType());
            // The status still comes from the stub's status URL stored in connect, so it reports
            // NO_ISSUES.
            assertEquals(ServiceStatus.StatusType.NO_ISSUES, ((ServiceStatus) heard.poll(10, TimeUnit.SECONDS)).getStatusType());
        } finally {
            silent.stop(0);
        }
    }

    @Test
    public void aCallPastItsTimeoutLeavesTheOtherCallsAlone() throws Exception {
        // the first post is never answered; the others go on to the dialog server 1.5 s late
        AtomicInteger posts = new AtomicInteger();
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            boolean first = posts.getAndIncrement() == 0;
            try {
                Thread.sleep(first ? 5000 : 1500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (!first) {
                // Relays the body to the stub at the same path; setDoOutput makes
                // HttpURLConnection send it as a POST. The stub's reply is copied back to the
                // caller.
                HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                        + exchange.getRequestURI()).openConnection();
                post.setDoOutput(true);
                post.getOutputStream().write(body);
                byte[] answer = post.getInputStream().readAllBytes();
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
            }
            exchange.close();
        });
        slow.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        slow.start();
        try {
            controller = connect(server.coreServerUrlKey(), slow.getAddress().getPort());
            controller.dispatch(new RecipeManagerRequest(appInfo, null).setSentenceHolder(
                    new RecipeManagerSentence("おはよう", Calendar.getInstance(), false, "talk", "GOOGLE")), 2000);
            // Waits so the dispatch is in flight before the second post starts. That post is
            // answered after 1.5 s, well within its own 10000 timeout.
            Thread.sleep(1000);
            List<ExtraResourceResponse> resources = controller.getExtraResource(
                    Arrays.asList(new ExtraResourceRequest("key_phrases")), 10000);
            // The resource call succeeds even though the dispatch was still outstanding when it
            // began.
            assertTrue(resources.get(0).getValue().contains("おはよう\n"));
            // The dispatch error arrives separately on the callback, marked TIMEOUT.
            SAgentException error = (SAgentException) heard.poll(10, TimeUnit.SECONDS);
            assertEquals(SAgentHttpClientException.ErrorType.TIMEOUT, ((SAgentHttpClientException) error.getCause().getCause()).getErrorType());
        } finally {
            slow.stop(0);
        }
    }
}
