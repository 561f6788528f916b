/*
 * Runs one user turn of a recipe dialog against a remote RecipeService and decides, from the
 * DialogState the service returns, how the dialog continues. executeRecipe builds or resumes a
 * context through prepareContext, calls the service, reports presentations or errors to the
 * listener and records history. It then hands control to handleDialogState, which parks the
 * context on the node stack, sets the whole stack aside for another domain, or calls executeRecipe
 * again with the same request. The node and domain stacks are static fields of StackHolder, so
 * every holder and every invoker in the process shares one dialog state. Service info lookups and
 * extra-resource fetches use the same service factory.
 */
package com.draratro.csx.sagent.client.service.lib.recipe_manager_invoker;

import com.draratro.csx.sagent.client.aidl.PresentationListParcelable;
import com.draratro.csx.sagent.client.aidl.PresentationParcelable;
import com.draratro.csx.sagent.client.service.lib.net.SAgentHttpClientException;
import com.draratro.csx.sagent.client.service.lib.recipe_manager.RecipeManagerListener;
import com.draratro.csx.sagent.client.service.lib.recipe_manager.RecipeManagerResult;
import com.draratro.csx.sagent.common.util.DebugTraces;
import com.draratro.csx.sagent.common.util.common.StringUtil;
import com.draratro.csx.sagent.core.common.recipe_manager.RecipeManagerControlCommand;
import com.draratro.csx.sagent.core.common.recipe_manager.RecipeManagerEvent;
import com.draratro.csx.sagent.core.common.recipe_manager.RecipeManagerRequest;
import com.draratro.csx.sagent.core.common.recipe_manager.RecipeManagerSentence;
import com.draratro.csx.sagent.core.common.recipe_manager.RecipeManagerUiDoc;
import com.draratro.csx.sagent.fw.lifecycle.Lifecycle;
import com.draratro.csx.sagent.fw.messaging.SAgentMessageException;
import com.draratro.csx.sagent.fw.messaging.service.SAgentServiceRemoteException;
import com.draratro.csx.sagent.recipe.common.api.event.Event;
import com.draratro.csx.sagent.recipe.common.presentation.implement.RecipeFunctionInfo;
import com.draratro.csx.sagent.recipe.common.presentation.implement.RecipeFunctionStateInfo;
import com.draratro.csx.sagent.recipe.container.PresentationContainer;
import com.draratro.csx.sagent.recipe.container.ReverseInvokerContainer;
import com.draratro.csx.sagent.recipe.core.DialogState;
import com.draratro.csx.sagent.recipe.core.NodeState;
import com.draratro.csx.sagent.recipe.core.dialog.internal.DialogInputObject;
import com.draratro.csx.sagent.recipe.core.dialog.internal.DialogOutputObject;
import com.draratro.csx.sagent.recipe.core.history.HistoryManager;
import com.draratro.csx.sagent.recipe.core.history.HistoryObject;
import com.draratro.csx.sagent.recipe.core.reverse_invoker.ReverseInvokerManager;
import com.draratro.csx.sagent.recipe.processor.DialogContainer;
import com.draratro.csx.sagent.recipe.processor.RecipeProcessorContext;
import com.draratro.csx.sagent.recipe.service.ExtraResourceRequest;
import com.draratro.csx.sagent.recipe.service.ExtraResourceResponse;
import com.draratro.csx.sagent.recipe.service.RecipeService;
import com.draratro.csx.sagent.recipe.service.RecipeServiceInfo;
import com.draratro.csx.sagent.recipe.service.RecipeServiceInfoRequest;
import com.draratro.csx.sagent.util.common.ClientAppInfo;
import com.draratro.csx.sagent.util.common.LogErrorCode;
import com.draratro.csx.sagent.util.common.SAgentErrorCode;
import com.draratro.csx.sagent.util.common.SAgentException;
import com.draratro.csx.sagent.util.common.ServiceStatus;
import com.draratro.csx.sagent.util.component_config.ComponentConfigItem;
import com.draratro.csx.sagent.util.logging.PerformanceLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipeManagerInvoker implements Lifecycle {

    /**
     * Bundles the per-call collaborators (listener, history manager, reverse invoker manager); the
     * three static collections below are shared by every instance rather than owned by one holder.
     */
    public static class StackHolder {

        /**
         * Each entry is a complete node stack set aside when a recipe hands off to another domain
         * (WAIT_INTERRUPT or WAIT_TRAVERSE); a DONE state pops the latest one back into nodeStack.
         */
        private static final Stack<Stack<RecipeProcessorContext>> domainStacks = new Stack<Stack<RecipeProcessorContext>>();
        /**
         * Only read by logStacks in this class, for debug output.
         */
        private static final List<RecipeProcessorContext> historyEntries = new ArrayList<RecipeProcessorContext>();
        /**
         * Contexts of dialogs waiting for more input; prepareContext resumes the top one on the
         * next request. Not final because handleDialogState replaces it with a fresh stack or a
         * restored one from domainStacks.
         */
        private static Stack<RecipeProcessorContext> nodeStack = new Stack<RecipeProcessorContext>();
        final RecipeManagerListener listener;
        final HistoryManager historyManager;
        final ReverseInvokerManager reverseInvokerManager;

        public StackHolder(final RecipeManagerListener listener,
                final HistoryManager historyManager,
                final ReverseInvokerManager reverseInvokerManager) {
            this.listener = listener;
            this.historyManager = historyManager;
            this.reverseInvokerManager = reverseInvokerManager;
        }

        /**
         * デバッグ用：コレクションオブジェクトを文字列としてログ出力
         *
         * @param collection コレクションオブジェクト
         */
        @SuppressWarnings({
                "rawtypes", "unused"
        })
        void logCollection(Collection collection) {
            // Writes all elements on one debug line, each prefixed with its position; a null
            // element would throw NullPointerException at toString.
            int index = 0;
            StringBuilder builder = new StringBuilder();
            for (Object elem : collection) {
                builder.append("*** \t[").append(index).append("]").append(elem.toString()).append("  ");
                index++;
            }
            LOGGER.debug(builder.toString());
        }

        /**
         * デバッグ用：保持している各スタック、各コレクションをログに文字列として順次出力
         */
        void logStacks() {
            // Logs domain stacks, then node stack, then history entries, each with its size first.
            LOGGER.debug("******");
            LOGGER.debug("*** domainStack: size=" + domainStacks.size() + " ***");
            logCollection(domainStacks);
            LOGGER.debug("*** nodeStack: size=" + nodeStack.size() + " ***");
            logCollection(nodeStack);
            LOGGER.debug("*** history: size=" + historyEntries.size() + " ***");
            logCollection(historyEntries);
            LOGGER.debug("******");
        }
    }

    /**
     * The logger is named by the simple class name, not the fully qualified one.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManagerInvoker.class.getSimpleName());

    private static final boolean debugEnabled = false;
    /**
     * Supplies the RecipeService proxy on every call and owns the communication timeout and
     * release.
     */
    final RemoteServiceFactory mRemoteServiceFactory;
    /**
     * Asked for the server status only when a failure was caused by an HTTP client exception.
     */
    private final ServerConnector statusProvider;
    private static final String reverseInvokerTag = "RECIPE_REVERSE_INVOKER";
    /**
     * Matches text made only of hiragana block characters (U+3040–U+309F) and the prolonged sound
     * mark U+30FC; splitSentences uses it to pick a kana reading among recognition candidates.
     */
    private static final String hiraganaPattern = "^[\\u3040-\\u309F\\u30FC]+$";
    /**
     * Reseeded before every delay in applyRandomShortDelay, so its earlier state has no effect.
     */
    private final Random random = new Random();

    /**
     * コンストラクタ
     */
    public RecipeManagerInvoker(final RemoteServiceFactory RemoteServiceFactory, final ServerConnector statusProvider) {
        super();
        this.mRemoteServiceFactory = RemoteServiceFactory;
        this.statusProvider = statusProvider;
    }

    /**
     * 入力値からコンテキストを生成
     */
    private RecipeProcessorContext prepareContext(final RecipeManagerRequest request,
            final StackHolder stackHolder) {
        RecipeProcessorContext context;
        // A context supplied by the caller is used as is; only its time is refreshed and its
        // output cleared below.
        context = request.getProcessorContext();
        if (context == null) {
            DialogInputObject dialogInput = new DialogInputObject();
            // An empty node stack means no dialog is waiting, so a brand-new context is built with
            // the current time.
            if (StackHolder.nodeStack.size() == 0) {
                context = new RecipeProcessorContext(request.getClientAppInfo(),
                        request.getClientServiceInfo(),
                        null,
                        Calendar.getInstance());
            } else {
                // Popping removes the waiting context; it goes back on the stack only if the next
                // returned state pushes it again. Its existing input object is reused, so fields
                // set earlier, such as a reverse-invoker container, stay in it.
                context = StackHolder.nodeStack.pop();
                context.getDialogContainer().setClientAppInfo(request.getClientAppInfo());
                context.getDialogContainer().setClientServiceInfo(request.getClientServiceInfo());
                dialogInput = context.getDialogContainer().getInput();
            }
            // The id is set on every new turn, so results and errors carry the id of this request
            // rather than a resumed one.
            dialogInput.setSentenceUID(resolveSentenceUid(request));
            final RecipeManagerSentence sentenceHolder = request.getSentenceHolder();
            if (sentenceHolder != null) {
                dialogInput.setSentence(sentenceHolder.getSentence());
                dialogInput.setSentences(splitSentences(sentenceHolder));
                dialogInput.setRecognizerEngineName(sentenceHolder.getSource());
            } else {
                // Sentence fields are nulled when the request has none, so text from a resumed
                // context's previous turn is not sent again.
                dialogInput.setSentence(null);
                dialogInput.setSentences(null);
            }
            final RecipeManagerEvent eventHolder = request.getEventHolder();
            // Event and control command are always overwritten, with null when absent; the UI doc
            // below is only set when present.
            dialogInput.setEvent(eventHolder == null ? null : eventHolder.getEvent());
            final RecipeManagerControlCommand controlCommandHolder = request.getControlCommandHolder();
            dialogInput.setControlCommand(controlCommandHolder == null ? null : controlCommandHolder.getControlCommand());
            final RecipeManagerUiDoc uiDocHolder = request.getUiDocHolder();
            if (uiDocHolder != null) {
                dialogInput.setUiDoc(uiDocHolder.getClassName(), uiDocHolder.getObject());
            }
            context.getDialogContainer().setInput(dialogInput);
        }
        // 現在時刻を設定
        final Locale textBuilderSpeechLocale = request.getClientAppInfo().getLocaleForService();
        // Uses the service locale for the clock; clearing output keeps the previous turn's output
        // from being read as this turn's result.
        context.getDialogContainer().setCurrentDatetime(Calendar.getInstance(textBuilderSpeechLocale));
        context.getDialogContainer().clearOutput();
        return context;
    }

    /**
     * サーバーステータスを解決
     */
    private ServiceStatus resolveServiceStatus(final SAgentHttpClientException httpClientException,
            final ClientAppInfo clientAppInfo) {
        // With the network inactive no server can be asked, so the status is null; any other HTTP
        // error asks statusProvider.
        return httpClientException.getErrorType() == SAgentHttpClientException.ErrorType.NETWORK_INACTIVE ? null
            : statusProvider.getServiceStatus(clientAppInfo);
    }

    /**
     * 入力からセンテンスIDを解決
     */
    private String resolveSentenceUid(final RecipeManagerRequest request) {
        // 入力されているセンテンスID(文、UIイベント、イベント)を取得
        String sentenceUid = "";
        // Priority is sentence, then UI doc, then event: a request carrying both a UI doc and an
        // event gets the UI doc's id. With none of the three the empty string is returned.
        final RecipeManagerSentence sentenceHolder = request.getSentenceHolder();
        final RecipeManagerUiDoc uiDocHolder = request.getUiDocHolder();
        final RecipeManagerEvent eventHolder = request.getEventHolder();
        if (sentenceHolder != null) {
            sentenceUid = sentenceHolder.getSentenceUniqueId();
        } else if (uiDocHolder != null) {
            sentenceUid = uiDocHolder.getSentenceUniqueId();
        } else if (eventHolder != null) {
            sentenceUid = eventHolder.getSentenceUniqueId();
        }
        return sentenceUid;
    }

    /**
     * エラーの通知
     */
    private void notifyError(final StackHolder stackHolder,
            final String sentenceUid,
            final SAgentException sAgentException,
            final ClientAppInfo clientAppInfo) {
        // 例外のコピーを生成してセンテンスIDを設定する
        final SAgentException exception = new SAgentException(sAgentException.getErrorcode(), sAgentException);
        exception.setSentenceId(sentenceUid);
        final Throwable cause = sAgentException.getCause();
        // Only HTTP client failures get a server status; every other cause reports null.
        if (cause instanceof SAgentHttpClientException) {
            stackHolder.listener.onResult(exception,
                    resolveServiceStatus((SAgentHttpClientException) cause, clientAppInfo));
        } else {
            stackHolder.listener.onResult(exception, null);
        }
    }

    /**
     * レシピからサーバが返したDialogStateに応じた制御を実施
     */
    private void handleDialogState(final RecipeManagerRequest request,
            final RecipeProcessorContext dialogContext,
            final StackHolder stackHolder) throws InterruptedException {
        // 入出力データの取得
        final DialogOutputObject dialogOutput = dialogContext.getDialogContainer().getOutput();
        final DialogInputObject dialogInput = dialogContext.getDialogContainer().getInput();
        // 状態の取得
        final DialogState dialogState = dialogOutput.getState();
        // ドメイン情報の取得
        final ComponentConfigItem componentConfigItem = dialogContext.getComponentConfigItem();
        final Locale speechLocale = request.getClientAppInfo().getLocaleForUserSpeech();
        // 対話の状態に応じて、以降の処理を決定する
        if (DialogState.DONE.equals(dialogState)) {
            // 状態：DONEの場合は、ノードスタックに保持しているレシピコンテキストをリセット
            if (StackHolder.nodeStack.size() > 0) {
                LOGGER.debug("clear node stack");
                StackHolder.nodeStack.clear();
            }
            // ドメイン間遷移から復帰する場合
            if (StackHolder.domainStacks.size() > 0) {
                // 退避しておいたドメインスタックを復元
                LOGGER.debug("recover domain stack");
                // Example: domain A returns WAIT_INTERRUPT, its stack is set aside and domain B
                // runs on an empty stack; when B returns DONE, A's stack is restored here and the
                // same request runs again, so prepareContext pops A's waiting context and resumes
                // it.
                StackHolder.nodeStack = StackHolder.domainStacks.pop();
                executeRecipe(request, stackHolder);
            }
        } else if (DialogState.WAIT_CLIENT.equals(dialogState)) {
            // 状態：WAIT_CLIENTの場合は、処理を継続
            final ReverseInvokerContainer reverseInvokerContainer = dialogOutput.getReverseInvokerContainer();
            if (reverseInvokerContainer != null) {
                // Trace reverse-invoke processing.
                PerformanceLogger.log(LogErrorCode.C_REVERSE_INVOKE_START);
                // Tracing and performance markers bracket the client-side callback so its cost can
                // be measured.
                DebugTraces.startMethodTracing(reverseInvokerTag, false);

                // Call reverse-invoke.
                final Object callbackResult = stackHolder.reverseInvokerManager
                        .invoke(componentConfigItem, reverseInvokerContainer.getObject(), speechLocale);
                PerformanceLogger.log(LogErrorCode.C_REVERSE_INVOKE_INVOKED);
                // Set result to the container, push the container to the input
                reverseInvokerContainer.setObject(callbackResult);
                dialogInput.setReverseInvokerContainer(reverseInvokerContainer);
                PerformanceLogger.log(LogErrorCode.C_REVERSE_INVOKE_SET_CONTAINER);
                // Clean incoming output data, so that it is not used again in reverse-invoke cycle.
                dialogOutput.clearReverseInvoker();
                // The context is pushed and executeRecipe called at once, so prepareContext pops
                // it straight back and sends it to the server with the callback result; each round
                // adds recursion depth.
                StackHolder.nodeStack.push(dialogContext.clone());
                // レシピ再実行
                PerformanceLogger.log(LogErrorCode.C_REVERSE_INVOKE_END);
                DebugTraces.stopMethodTracing(null);
                executeRecipe(request, stackHolder);
            } else {
                LOGGER.warn("ReverseInvoker is empty. Please use WAIT_USER instead of WAIT_CLIENT.");
                // With nothing to invoke, the context is reset to NEW and parked, so it behaves
                // like WAIT_USER and waits for the next request.
                dialogContext.setNodeState(NodeState.NEW);
                StackHolder.nodeStack.push(dialogContext.clone());
            }
        } else if (DialogState.WAIT_USER.equals(dialogState)) {
            // 状態：WAIT_USERの場合は、マルチターン対話のため、ノードスタックに積む
            StackHolder.nodeStack.push(dialogContext.clone());
        } else if (DialogState.WAIT_INTERRUPT.equals(dialogState)) {
            // 状態：WAIT_INTERRUPTの場合は、ドメイン間遷移のため、ノードスタックを退避。空スタックからレシピを実行
            StackHolder.nodeStack.push(dialogContext.clone());
            // The current stack, including this context, is set aside and a new empty stack
            // started, so the same request is run again as a fresh context in another domain.
            StackHolder.domainStacks.push(StackHolder.nodeStack);
            StackHolder.nodeStack = new Stack<RecipeProcessorContext>();
            executeRecipe(request, stackHolder);
        } else if (DialogState.WAIT_TRAVERSE.equals(dialogState)) {
            // 状態：WAIT_TRAVERSEの場合は、ドメイン間のtraverse対応のため、ノードスタックを退避。空スタックからレシピを実行
            StackHolder.nodeStack.push(dialogContext.clone());
            StackHolder.domainStacks.push(StackHolder.nodeStack);
            StackHolder.nodeStack = new Stack<RecipeProcessorContext>();
            executeRecipe(request, stackHolder);
        } else {
            // そんな状態はない
            clearStacks();
        }
    }

    /**
     * 履歴の記録
     */
    private void recordHistory(final RecipeManagerRequest request,
            final RecipeProcessorContext dialogContext,
            final HistoryManager historyManager) {
        // Nothing is saved when the recipe produced no history.
        final HistoryObject dialogHistory = dialogContext.getDialogContainer().getHistory();
        if (dialogHistory != null) {
            // ドメイン情報の取得
            final ComponentConfigItem componentConfigItem = dialogContext.getComponentConfigItem();
            final Locale speechLocale = request.getClientAppInfo().getLocaleForUserSpeech();
            // History is saved under the domain's component config with the context's own
            // datetime, set in prepareContext, and the user speech locale.
            historyManager.saveHistory(componentConfigItem,
                    dialogHistory,
                    dialogContext.getDialogContainer().getCurrentDatetime().getTime(),
                    speechLocale);
            // Clearing after saving keeps the same entries from being saved again when this
            // context is parked and later re-sent.
            dialogContext.getDialogContainer().getHistory().clearHistory();
        }
    }

    /**
     * UIイベントの場合、ランダムにディレイを挿入
     *
     * @param event イベント
     * @param sentenceUid センテンスID
     */
    private void applyRandomShortDelay(final Event event,
            final String sentenceUid) {
        // Example: a setting of 300 yields a sleep from 0 to 299 ms, since nextInt excludes its
        // bound; a setting of zero or less makes nextInt throw IllegalArgumentException.
        if (event.hasRandomShortDelay()) {
            int delaySetting = event.getRandomShortDelay();
            // Seeding with the time plus the id's hash gives different delays for requests made in
            // the same millisecond.
            random.setSeed(System.currentTimeMillis() + sentenceUid.hashCode());
            int delayMillis = random.nextInt(delaySetting);
            // Clearing the setting keeps a resumed or re-sent event from being delayed a second
            // time.
            event.clearRandomShortDelay();
            LOGGER.debug("sleepForShortDelayAtRandom() : delaySetting = {}, delayMillis = {}",
                    delaySetting, delayMillis);
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                LOGGER.debug("sleepForShortDelayAtRandom() : InterruptedException");
                // The interrupt flag is restored so later checks, such as the one after the
                // service call in executeRecipe, still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void notifyPresentation(final List<PresentationContainer> presentationList,
            final String sentenceUid,
            final DialogState dialogState,
            final boolean isInhibit,
            final RecipeFunctionInfo recipeFunctionInfo,
            final RecipeFunctionStateInfo recipeFunctionStateInfo,
            final RecipeManagerListener recipeManagerListener) {
        // Entries with an empty class name or empty data are dropped; the rest are wrapped with
        // the function info and sent in one onResult call together with the state and the
        // recognition-inhibit flag.
        final ArrayList<PresentationParcelable> parcelablePresentationList = new ArrayList<PresentationParcelable>();
        for (final PresentationContainer presentation : presentationList) {
            final String className = presentation.getClassName();
            final String classData = presentation.getObject();
            if (!StringUtil.isEmpty(className) && !StringUtil.isEmpty(classData)) {
                parcelablePresentationList.add(new PresentationParcelable(className, classData));
            }
        }
        final PresentationListParcelable parcelablePresentationResult = new PresentationListParcelable(
                parcelablePresentationList,
                recipeFunctionInfo,
                recipeFunctionStateInfo);
        recipeManagerListener.onResult(new RecipeManagerResult(
                parcelablePresentationResult,
                sentenceUid,
                dialogState,
                isInhibit,
                recipeFunctionInfo,
                recipeFunctionStateInfo));
    }

    /**
     * True only when the remote exception wraps an SAgentMessageException of type DISPATCH_FAILED
     * whose own cause is an InterruptedException; executeRecipe then ends the turn without
     * notifying the listener.
     */
    private boolean isDispatchInterrupted(final SAgentServiceRemoteException exception) {
        final Throwable cause = exception.getCause();
        if (!(cause instanceof SAgentMessageException)) {
            return false;
        }
        final SAgentMessageException messageException = (SAgentMessageException) cause;
        return messageException.getErrorType() == SAgentMessageException.Type.DISPATCH_FAILED
                && messageException.getCause() instanceof InterruptedException;
    }

    /**
     * The result always starts with the first candidate and holds at most one more: the first
     * later candidate made only of hiragana. Example: ["Tokyo", "Tokio", "とうきょう"] gives ["Tokyo",
     * "とうきょう"]; ["Tokyo"] gives ["Tokyo"]. An empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    private String[] splitSentences(final RecipeManagerSentence sentenceHolder) {
        final List<String> sentences = sentenceHolder.getSentences();
        String kana = null;
        int length = 1;
        for (int i = 1; i < sentences.size(); i++) {
            final String currentSentence = sentences.get(i);
            if (currentSentence.matches(hiraganaPattern)) {
                length = 2;
                kana = currentSentence;
                break;
            }
        }
        String[] staticArray = new String[length];
        staticArray[0] = sentences.get(0);
        if (length >= 2) {
            staticArray[1] = kana;
        }
        return staticArray;
    }

    /**
     * 通信タイムアウト (msec)を変更する
     *
     * @param timeout タイムアウト (msec)
     */
    public void setTimeout(final int timeout) {
        // Passed straight to the service factory, which applies it to later calls.
        mRemoteServiceFactory.setTimeout(timeout);
    }

    /**
     * ExtraResourceの取得リクエストを別スレッドで送信する
     *
     * @param requestList リクエストのリスト
     * @return 取得結果のFuture
     */
    public Future<List<ExtraResourceResponse>> submitExtraResources(final List<ExtraResourceRequest> requestList) {

        // A new single-thread executor per call; shutting it down right after submit still lets
        // the queued task finish, then the thread ends. Callers wait through the returned Future.
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        final Future<List<ExtraResourceResponse>> future = executorService.submit(new ExtraResourceFetchTask(this, requestList));
        executorService.shutdown();
        return future;
    }

    /**
     * レシピの実行リクエストを送信する
     *
     * @param request リクエスト
     * @param stackHolder Recipe開設時に使える各種インターフェイス及び、内部的に保持しておくべきObjectをセットしたカプセル
     */
    public void executeRecipe(final RecipeManagerRequest request,
            final StackHolder stackHolder) {

        // Stays null until the context is prepared, so a failure inside prepareContext is reported
        // with a null sentence id.
        String sentenceUid = null;
        final ClientAppInfo clientAppInfo = request.getClientAppInfo();
        try {
            // 入力値からコンテキストを生成
            final RecipeProcessorContext inputContext;
            inputContext = prepareContext(request, stackHolder);
            sentenceUid = inputContext.getDialogContainer().getInput().getSentenceUID();
            // UIイベントの場合、ランダムにディレイを挿入
            if (inputContext.getDialogContainer().getInput().hasEvent()) {
                applyRandomShortDelay(inputContext.getDialogContainer().getInput().getEvent(), sentenceUid);
            }
            // レシピ実行
            final RecipeService service = mRemoteServiceFactory.getService(RecipeService.class);
            PerformanceLogger.log(LogErrorCode.C_RECIPE_SEND_START);
            final RecipeProcessorContext outputContext;
            try {
                outputContext = service.execute(inputContext);
            } catch (final SAgentServiceRemoteException considered) {
                // Service層で捕捉している割り込みを検知した場合は処理を終了する
                if (isDispatchInterrupted(considered)) {
                    // An interrupted dispatch ends the turn silently: no result and no error reach
                    // the listener.
                    return;
                }
                final SAgentException exception = new SAgentException(SAgentErrorCode.COMMUNICATION_SEND_SERVER_EXCEPTION,
                        considered);
                exception.setSentenceId(sentenceUid);
                throw exception;
            } finally {
                // The end marker is logged whether the call returned, failed or was interrupted.
                PerformanceLogger.log(LogErrorCode.C_RECIPE_SEND_END);
            }
            // Thread.interrupted also clears the flag; the InterruptedException is caught below
            // and rethrown unchecked to the caller.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            final DialogContainer container;
            // A usable response needs a non-null context, NO_ERROR, a dialog container, an output
            // and a state; a failure at any point falls through to the invalid-response error
            // below.
            if (outputContext != null
                    && outputContext.getErrorCode() == SAgentErrorCode.NO_ERROR
                    && (container = outputContext.getDialogContainer()) != null) {
                final RecipeFunctionInfo recipeFunctionInfo = container.getRecipeFunctionInfo();
                final RecipeFunctionStateInfo recipeFunctionStateInfo = container.getRecipeFunctionStateInfo();
                final DialogOutputObject output = container.getOutput();
                if (output != null) {
                    final List<PresentationContainer> presentationList = output.getPresentationContainers();
                    final DialogState dialogState = output.getState();
                    final boolean isRecognizerControl = output.isRecognitionInhibited();
                    if (dialogState != null) {

                        // レシピに返すDialogStateがWAIT_USER、DONE、ERROR
                        if (dialogState == DialogState.WAIT_USER || dialogState == DialogState.DONE
                                || dialogState == DialogState.ERROR) {
                            // presentationのみを送る
                            notifyPresentation(presentationList,
                                    sentenceUid,
                                    dialogState,
                                    isRecognizerControl,
                                    recipeFunctionInfo,
                                    recipeFunctionStateInfo,
                                    stackHolder.listener);
                        }
                        // 履歴の記録
                        recordHistory(request, outputContext, stackHolder.historyManager);
                        // 対話の状態に応じて、以降の処理を決定する
                        handleDialogState(request, outputContext, stackHolder);
                        return;
                    }
                }
            }
            throw new SAgentException(SAgentErrorCode.COMMUNICATION_SERVER_RESPONSE_INVALID_EXCEPTION);
        } catch (final SAgentException cause) {
            // Covers both the wrapped remote failure and the invalid-response error; a nested
            // executeRecipe reports its own errors, so they do not arrive here twice.
            notifyError(stackHolder, sentenceUid, cause, clientAppInfo);
        } catch (final InterruptedException interrupted) {
            // 割り込みは宣言せずにそのまま呼び出し元へ送出する
            throw sneakyThrow(interrupted);
        }
    }

    /**
     * レシピサービス情報の取得リクエストを送信する
     *
     * @param request リクエスト
     * @param stackHolder Recipe開設時に使える各種インターフェイス及び、内部的に保持しておくべきObjectをセットしたカプセル
     */
    public void fetchServiceInfo(final RecipeServiceInfoRequest request,
            final StackHolder stackHolder) {

        // 登録されたリスナーコールバック(結果出力がNullの場合コールバックでの反応が無い構造)
        if (stackHolder.listener != null) {
            /*
             * コールバックレスポンス値の決定
             */
            RecipeServiceInfo serviceInfo;
            SAgentException cause;
            ServiceStatus status = null;
            try {
                final RecipeService service = mRemoteServiceFactory.getService(RecipeService.class);
                serviceInfo = service.getRecipeServiceInfo(request);
                // Exactly one of serviceInfo and cause is non-null when the listener is called.
                cause = null;
            } catch (final SAgentException considered) {
                // HTTP通信の例外が原因の場合はサーバーステータスを解決する
                status = considered.getCause() instanceof SAgentHttpClientException ? resolveServiceStatus(
                        (SAgentHttpClientException) considered.getCause(),
                        request.getClientAppInfo()) : null;
                cause = considered;
                serviceInfo = null;
            } catch (final SAgentServiceRemoteException considered) {
                // Remote service failures are reported with the same error code executeRecipe uses
                // for a failed send.
                cause = new SAgentException(SAgentErrorCode.COMMUNICATION_SEND_SERVER_EXCEPTION, considered);
                serviceInfo = null;
            }
            stackHolder.listener.onRecipeServiceInfo(request, serviceInfo, cause, status);
        }
    }

    /**
     * スタックのクリア
     */
    public void clearStacks() {
        // Both stacks are static, so this drops the waiting dialogs of every StackHolder;
        // historyEntries is left as it is.
        StackHolder.nodeStack.clear();
        StackHolder.domainStacks.clear();
    }

    /**
     * クリーンアップを実行
     */
    public void release() {
        // Releases resources held by the service factory; the invoker itself holds no other
        // resources.
        mRemoteServiceFactory.release();
    }

    /**
     * Lifecycle hooks with no work: the invoker needs no setup or teardown beyond release.
     */
    @Override
    public void destory() {
    }

    @Override
    public void init() {
    }

    // 検査例外を throws 宣言なしで再送出する
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the checked exception is thrown unchanged without
        // a throws clause; the RuntimeException return type lets callers write throw
        // sneakyThrow(e), and the method never actually returns.
        throw (T) thrown;
    }
}
