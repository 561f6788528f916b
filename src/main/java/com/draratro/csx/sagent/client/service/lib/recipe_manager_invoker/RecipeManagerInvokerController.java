/*
 * Runs recipe dispatches, feedback submissions and service-info requests against a remote recipe
 * service, each on a new thread from the injected ExecutorUtil, and reports failures through the
 * ResultCallback. The constructor builds the recipe and history cores, but initialize must run
 * before dispatch, feedback, service-info, extra-resource or cancel calls, since it creates the
 * remote service factory, the invoker and the feedback service and stores the executor and logging
 * service. The last dispatch and feedback threads are kept in fields so the stop methods can
 * interrupt, release and join them. terminate clears pending recipes and drops the callback and
 * cores.
 */
package com.draratro.csx.sagent.client.service.lib.recipe_manager_invoker;

import com.draratro.csx.sagent.client.service.lib.callback.ResultCallback;
import com.draratro.csx.sagent.client.service.lib.executor.ExecutorUtil;
import com.draratro.csx.sagent.client.service.lib.net.ServerAddressProvider;
import com.draratro.csx.sagent.core.common.recipe_manager.FeedbackService;
import com.draratro.csx.sagent.core.common.recipe_manager.RecipeManagerFeedbackArg;
import com.draratro.csx.sagent.core.common.recipe_manager.RecipeManagerRequest;
import com.draratro.csx.sagent.fw.messaging.service.SAgentServiceRemoteException;
import com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog;
import com.draratro.csx.sagent.recipe.core.history.HistoryCore;
import com.draratro.csx.sagent.recipe.core.history.HistoryCoreConfig;
import com.draratro.csx.sagent.recipe.core.recipe.RecipeCore;
import com.draratro.csx.sagent.recipe.core.recipe.RecipeCoreConfig;
import com.draratro.csx.sagent.recipe.service.ExtraResourceRequest;
import com.draratro.csx.sagent.recipe.service.ExtraResourceResponse;
import com.draratro.csx.sagent.recipe.service.RecipeServiceInfoRequest;
import com.draratro.csx.sagent.util.common.LogErrorCode;
import com.draratro.csx.sagent.util.common.SAgentErrorCode;
import com.draratro.csx.sagent.util.common.SAgentException;
import com.draratro.csx.sagent.util.context.ClientContext;
import com.draratro.csx.sagent.util.logging.PerformanceLogger;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 指定されたRecipe Managerを実行するクラスです．
 * 
 */
public class RecipeManagerInvokerController {

    /**
     * The logger is named by the simple class name, not the fully qualified one.
     */
    static final Logger LOGGER = LoggerFactory.getLogger(RecipeManagerInvokerController.class.getSimpleName());

    RecipeManagerInvoker recipeService;
    FeedbackService feedbackService;
    HistoryCore historyCore;
    RecipeCore recipeCore;

    private LocalClientLoggingService loggingService;

    private ExecutorUtil mExUtil;

    /** コールバック */
    ResultCallback callback = null;
    RemoteServiceFactory mRemoteServiceFactory;

    private static final String POST_TIME_KEY = "CLIENT_POST_TIME";

    /**
     * Only the most recent dispatch thread is kept; a second dispatch overwrites it, so
     * stopDispatch interrupts and joins only the latest one.
     */
    private Thread dispatchThread;

    private Thread feedbackThread;

    /**
     * In seconds; caps the wait in getExtraResource no matter what timeout argument is passed
     * there.
     */
    private static final long GET_TIMEOUT = 30;

    int clientType;

    public RecipeManagerInvokerController(ResultCallback callback, RecipeCoreConfig recipeCoreConfig, HistoryCoreConfig historyCoreConfig) {
        this.callback = callback;
        this.recipeCore = new RecipeCore(recipeCoreConfig);
        this.historyCore = new HistoryCore(historyCoreConfig);
    }

    /**
     * An interrupted cause produces no callback at all; an SAgentException cause is passed on
     * as-is, and any other cause is wrapped as UNKNOWN_ERROR. The result argument is always null.
     */
    void handleRemoteException(SAgentServiceRemoteException e) {
        if (e.getCause() instanceof InterruptedException) {
            return;
        } else if (e.getCause() instanceof SAgentException) {
            this.callback.onResult((SAgentException) e.getCause(), null);
        } else {
            this.callback.onResult(new SAgentException(SAgentErrorCode.UNKNOWN_ERROR, e.getCause()), null);
        }
    }

    private void startFeedback(RecipeManagerFeedbackArg request, int timeout) {
        // A new thread is created per call and replaces the field, so earlier feedback threads can
        // no longer be stopped.
        this.feedbackThread = this.mExUtil.newThread(new FeedbackTask(this, timeout, request));
        this.feedbackThread.start();
    }

    private void dispatchRecipe(RecipeManagerRequest request, int timeout) {
        // The timeout is set on the shared invoker before the thread starts; getExtraResource sets
        // it on the same invoker, so whichever call runs last decides the value.
        this.recipeService.setTimeout(timeout);
        this.dispatchThread = this.mExUtil.newThread(new DispatchTask(this, request));
        this.dispatchThread.start();
    }

    final void logTiming(String processId) {
        // Writes the formatted performance log under the given process id, then outputs the
        // time-list log.
        this.loggingService.logging(new SAgentClientLoggingLog(processId, PerformanceLogger.formatLog(true)));
        PerformanceLogger.outputTimeListLog();
    }

    /**
     * Recipe Managerを実行するために情報を初期化する．
     * 
     * @param clientType
     * @param loggingService
     * @param executor
     * @param clientContext
     * @param serverAddressProvider
     */
    public void initialize(int clientType, LocalClientLoggingService loggingService, ExecutorUtil executor, ClientContext clientContext,
            ServerAddressProvider serverAddressProvider) {
        this.clientType = clientType;
        // The factory is built first because both the invoker and the feedback service are
        // obtained from it.
        this.mRemoteServiceFactory = new RemoteServiceFactory(clientType, clientContext, serverAddressProvider);
        this.recipeService = new RecipeManagerInvoker(this.mRemoteServiceFactory, new ServerConnector(clientContext, serverAddressProvider));
        this.feedbackService = this.mRemoteServiceFactory.getService(FeedbackService.class);
        this.loggingService = loggingService;
        this.mExUtil = executor;
    }

    /**
     * リモートサーバへ指定されたFeedBackを出力する.
     * 
     * @param feedbackArg
     *            送信するフィードバック
     */
    public void submitFeedback(RecipeManagerFeedbackArg feedbackArg, int timeout) {
        // Returns at once; the work runs on the feedback thread.
        startFeedback(feedbackArg, timeout);
    }

    /**
     * Recipe Managerを発火する．
     * 
     * @param recipeManagerRequest
     *            雛形を発火するために必要なInteract情報
     * @param timeout
     *            待機時間
     */
    public void dispatch(RecipeManagerRequest recipeManagerRequest, int timeout) {
        // These two markers bracket only the thread start, not the recipe's execution.
        PerformanceLogger.log(LogErrorCode.C_RecipeManagerInvoker_startDispatching);
        dispatchRecipe(recipeManagerRequest, timeout);
        PerformanceLogger.log(LogErrorCode.C_RecipeManagerInvoker_afterDispatching);
    }

    /**
     * Requests the service info on a new thread.
     * 
     */
    public void requestServiceInfo(RecipeServiceInfoRequest serviceInfoRequest) {
        // The thread is not stored, so neither stop method can interrupt it.
        this.mExUtil.newThread(new ServiceInfoTask(this, serviceInfoRequest)).start();
    }

    /**
     * RecipeManagerServiceのgetExtraResourceメソッドを呼び出し，その実行結果を返す
     * 
     * @param extraResourceRequests
     * @param timeout
     * @return List<ExtraResourceResponse> extraResourceResponses
     */
    public List<ExtraResourceResponse> getExtraResource(List<ExtraResourceRequest> extraResourceRequests, int timeout)
            throws InterruptedException {
        // Stays null when the call times out or an SAgentException is handled by the callback, so
        // callers must handle a null result.
        List<ExtraResourceResponse> extraResourceResponses = null;

        recipeService.setTimeout(timeout);

        PerformanceLogger.log(LogErrorCode.C_RecipeManagerInvoker_getExtraResource_before_get);
        // 同期処理としてデータを取得
        try {
            // Blocks for at most GET_TIMEOUT (30 s); InterruptedException from get propagates to
            // the caller.
            extraResourceResponses = recipeService.submitExtraResources(extraResourceRequests).get(GET_TIMEOUT, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            LOGGER.debug("service.getExtraResource(requests) throws: ", cause);
            // Exceptions thrown from this catch block are not caught by the sibling
            // SAgentException clause below, so they reach the caller instead of the callback.
            if (cause instanceof SAgentException) {
                throw (SAgentException) cause;
            } else {
                throw new SAgentException(SAgentErrorCode.UNKNOWN_ERROR, cause);
            }
        } catch (SAgentException e) {
            // Only an SAgentException raised directly by submitExtraResources or get lands here
            // and is reported through the callback.
            this.callback.onResult(e, null);
        } catch (TimeoutException e) {
            // A timeout is only logged; no callback is made and null is returned.
            LOGGER.warn("", e);
        } finally {
            PerformanceLogger.log(LogErrorCode.C_RecipeManagerInvoker_getExtraResource_after_get);
        }
        return extraResourceResponses;
    }

    /**
     * 発火を待っているレシピの実行をキャンセルする.
     * まだserviceに積まれたレシピを消すが，既に実行しているレシピは中断しません．
     * 
     */
    public void cancelPending() {
        this.recipeService.clearStacks();
    }

    /**
     * 実行中のレシピをキャンセルする.
     */
    public void stopDispatch() {
        // A no-op when no dispatch was started or a previous stop already cleared the field.
        if (this.dispatchThread != null) {
            this.dispatchThread.interrupt();
            // The recipe service is released after the interrupt and before the join, which waits
            // for the thread to end.
            this.cancelService();
            try {
                this.dispatchThread.join();
            } catch (InterruptedException e) {
            }
            this.dispatchThread = null;
        }
    }

    /**
     * 実行中のフィードバックをキャンセルする.
     */
    public void stopFeedback() {
        if (this.feedbackThread != null) {
            this.feedbackThread.interrupt();
            // Unlike stopDispatch, this releases the whole remote service factory, not just the
            // recipe service.
            this.mRemoteServiceFactory.release();
            try {
                this.feedbackThread.join();
            } catch (InterruptedException e) {
            }
            this.feedbackThread = null;
        }
    }

    /**
     * 処理のキャンセルを行う. キャンセル完了が通知された後は再度の開始は無効となる.
     */
    @Deprecated
    public void stop() {
        // Only releases the recipe service; it neither interrupts nor joins the dispatch thread.
        cancelService();
    }

    /**
     * Releases the recipe service. stop() delegates to this method.
     */
    public void cancelService() {
        this.recipeService.release();
    }

    public void terminate() {
        // Running dispatch or feedback threads are not interrupted here; only pending recipes are
        // cleared before the references are dropped.
        cancelPending();
        this.callback = null;
        this.recipeCore = null;
        this.historyCore = null;
    }
}
