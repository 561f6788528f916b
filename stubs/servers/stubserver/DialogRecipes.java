// Part of the dialog server's replacement (see DialogServer): the recipes that answer the
// client's turns. A sentence put for speech is spoken back; a recognized sentence is mapped to the
// key phrase it means, or to an alarm time; anything else is not understood.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceConfirm;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceDailyAlarm;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceMorningInfo;
import com.draratro.csx.sagent.client.ooy_manager.OoylikoKeySentenceReminder;
import com.draratro.csx.sagent.client.ooy_manager.OoylikoKeySentenceUtterance;
import com.draratro.csx.sagent.client.ooy_manager.SentenceProvider;
import com.draratro.csx.sagent.common.util.common.ReadingNormalizer;
import com.draratro.csx.sagent.common.util.common.StringUtil;
import com.draratro.csx.sagent.common.util.common.TextNormalizer;
import com.draratro.csx.sagent.core.common.recipe_manager.FeedbackService;
import com.draratro.csx.sagent.core.common.recipe_manager.RecipeManagerFeedbackArg;
import com.draratro.csx.sagent.fw.serialize.DefaultSpec;
import com.draratro.csx.sagent.fw.serialize.SAgentSerialization;
import com.draratro.csx.sagent.recipe.clock.presentation.p1.ClockPresentation;
import com.draratro.csx.sagent.recipe.common.presentation.Presentation;
import com.draratro.csx.sagent.recipe.common.presentation.implement.ErrorPresentation;
import com.draratro.csx.sagent.recipe.common.presentation.implement.RecipeFunctionInfo;
import com.draratro.csx.sagent.recipe.common.presentation.implement.RecipeFunctionStateInfo;
import com.draratro.csx.sagent.recipe.common.presentation.implement.SimplePresentation;
import com.draratro.csx.sagent.recipe.common.presentation.implement.StatePresentation;
import com.draratro.csx.sagent.recipe.container.PresentationContainer;
import com.draratro.csx.sagent.recipe.core.DialogState;
import com.draratro.csx.sagent.recipe.core.dialog.internal.DialogInputObject;
import com.draratro.csx.sagent.recipe.core.dialog.internal.DialogOutputObject;
import com.draratro.csx.sagent.recipe.core.history.HistoryObject;
import com.draratro.csx.sagent.recipe.ooyliko.presentation.p1.OoylikoPresentation;
import com.draratro.csx.sagent.recipe.processor.DialogContainer;
import com.draratro.csx.sagent.recipe.processor.RecipeProcessorContext;
import com.draratro.csx.sagent.recipe.service.ExtraResourceRequest;
import com.draratro.csx.sagent.recipe.service.ExtraResourceResponse;
import com.draratro.csx.sagent.recipe.service.RecipeService;
import com.draratro.csx.sagent.recipe.service.RecipeServiceInfo;
import com.draratro.csx.sagent.recipe.service.RecipeServiceInfoRequest;
import com.draratro.csx.sagent.util.component_config.ComponentConfigItem;
import com.draratro.csx.sagent.util.component_config.ComponentConfigItemId;

public final class DialogRecipes implements RecipeService, FeedbackService {
    /** The recognizer name that marks a sentence the app puts to be spoken. */
    public static final String SPOKEN_TEXT = "TEXT";
    static final String ASK_ALARM_TIME = "ASK_ALARM_TIME";
    private static final Pattern TIME = Pattern.compile("(午後)?\\s*(\\d{1,2})\\s*時\\s*(半|(\\d{1,2})\\s*分)?");
    private static final Pattern ALARM = Pattern.compile("起こして|アラーム|目覚まし");
    private static final SAgentSerialization.CharacterBasedSerializer JSON =
            SAgentSerialization.createCharacterBasedSerializer(DefaultSpec.SIMPLEJSON_1);

    private final List<SentenceProvider> phrases = new ArrayList<SentenceProvider>();
    /** The answers that each event of the app's asks of the user. */
    private final Map<String, List<SentenceProvider>> eventAnswers = new HashMap<String, List<SentenceProvider>>();
    private final List<RecipeManagerFeedbackArg> feedback = Collections.synchronizedList(new ArrayList<RecipeManagerFeedbackArg>());

    public DialogRecipes() {
        phrases.addAll(Arrays.asList(OoylikoKeySentenceUtterance.values()));
        eventAnswers.put("ooyliko_REMINDER", Arrays.<SentenceProvider>asList(OoylikoKeySentenceReminder.values()));
        eventAnswers.put("ooyliko_CONFIRM", Arrays.<SentenceProvider>asList(OoyKeySentenceConfirm.values()));
        eventAnswers.put("ooyliko_DAILY_ALARM", Arrays.<SentenceProvider>asList(OoyKeySentenceDailyAlarm.values()));
        eventAnswers.put("ooyliko_MORNING_INFO", Arrays.<SentenceProvider>asList(OoyKeySentenceMorningInfo.values()));
    }

    public List<RecipeManagerFeedbackArg> feedback() {
        return feedback;
    }

    @Override
    public RecipeProcessorContext execute(RecipeProcessorContext context) {
        DialogContainer dialog = context.getDialogContainer();
        DialogInputObject input = dialog.getInput();
        String sentence = input.getSentence();
        String asked = dialog.getRecipeFunctionStateInfo() == null ? null : dialog.getRecipeFunctionStateInfo().getState();
        boolean askedTime = ASK_ALARM_TIME.equals(asked);
        dialog.setRecipeFunction(null, null);
        if (input.hasEvent() && eventAnswers.containsKey(input.getEvent().getEventType())) {
            // the app asks the user; the answer comes in the next turn
            answer(context, "ooyliko", DialogState.WAIT_USER);
            dialog.setRecipeFunction(new RecipeFunctionInfo("ooyliko"), new RecipeFunctionStateInfo(input.getEvent().getEventType()));
        } else if (sentence != null && eventAnswers.containsKey(asked)) {
            SentenceProvider answer = keyPhrase(input, eventAnswers.get(asked));
            answer(context, "ooyliko", DialogState.DONE, answer == null
                    ? new ErrorPresentation(ErrorPresentation.ErrorType.UNHANDLED_CONVERSATION)
                    : new OoylikoPresentation(answer.getSentence(), asked));
        } else if (sentence == null) {
            answer(context, "ooyliko", DialogState.ERROR, new ErrorPresentation(ErrorPresentation.ErrorType.NOT_IMPLEMENT));
        } else if (SPOKEN_TEXT.equals(input.getRecognizerEngineName())) {
            answer(context, "ooyliko", DialogState.DONE, new SimplePresentation(sentence));
        } else if (TIME.matcher(sentence).find() && (askedTime || ALARM.matcher(sentence).find())) {
            setAlarm(context, TIME.matcher(sentence));
        } else if (askedTime && isCancel(sentence)) {
            answer(context, "clock", DialogState.DONE, new SimplePresentation("アラームはやめておくね"));
        } else if (askedTime || (ALARM.matcher(sentence).find() && keyPhrase(input, phrases) == null)) {
            answer(context, "clock", DialogState.WAIT_USER, new SimplePresentation("何時に起こせばいい？"));
            dialog.setRecipeFunction(new RecipeFunctionInfo("clock"), new RecipeFunctionStateInfo(ASK_ALARM_TIME));
        } else {
            SentenceProvider phrase = keyPhrase(input, phrases);
            if (phrase == null) {
                answer(context, "ooyliko", DialogState.ERROR,
                        new ErrorPresentation(ErrorPresentation.ErrorType.UNHANDLED_CONVERSATION));
            } else {
                answer(context, "ooyliko", DialogState.DONE, new OoylikoPresentation(phrase.getSentence(), "NONE"));
                HistoryObject history = new HistoryObject();
                history.addEntry(sentence + "=" + ((Enum<?>) phrase).name());
                dialog.setHistory(history);
            }
        }
        return context;
    }

    private boolean isCancel(String sentence) {
        return normalize(sentence).contains(normalize(OoylikoKeySentenceUtterance.CANCEL.getSentence()));
    }

    private void setAlarm(RecipeProcessorContext context, Matcher time) {
        time.find();
        int hour = Integer.parseInt(time.group(2)) % 24;
        if (time.group(1) != null && hour < 12) {
            hour += 12;
        }
        int minute = "半".equals(time.group(3)) ? 30 : time.group(4) != null ? Integer.parseInt(time.group(4)) : 0;
        Calendar now = context.getDialogContainer().getCurrentDatetime();
        Calendar alarm = (Calendar) (now == null ? Calendar.getInstance() : now).clone();
        alarm.set(Calendar.HOUR_OF_DAY, hour);
        alarm.set(Calendar.MINUTE, minute);
        alarm.set(Calendar.SECOND, 0);
        alarm.set(Calendar.MILLISECOND, 0);
        if (now != null && !alarm.after(now)) {
            alarm.add(Calendar.DAY_OF_MONTH, 1);
        }
        String said = hour + "時" + (minute == 0 ? "" : minute + "分") + "に起こすね";
        answer(context, "clock", DialogState.DONE, new ClockPresentation("ALARM_SET", String.valueOf(hour),
                String.valueOf(minute), alarm, 0, said), new SimplePresentation(said));
    }

    private void answer(RecipeProcessorContext context, String recipe, DialogState state, Presentation... presentations) {
        DialogOutputObject output = context.getDialogContainer().getOutput();
        for (Presentation p : presentations) {
            output.addPresentationContainer(new PresentationContainer(p.getClass().getName(), JSON.serialize(p)));
        }
        if (state != DialogState.WAIT_USER) {
            StatePresentation done = new StatePresentation(StatePresentation.State.DONE);
            output.addPresentationContainer(new PresentationContainer(done.getClass().getName(), JSON.serialize(done)));
        }
        output.setState(state);
        context.setComponentConfigItem(new ComponentConfigItem(new ComponentConfigItemId(recipe), recipe + "_p1"));
    }

    private static String normalize(String text) {
        return ReadingNormalizer.normalize(TextNormalizer.normalize(text)).replaceAll("[。、！？!?,.\\s]", "");
    }

    /**
     * The key phrase a sentence means: one that equals a candidate sentence, else the longest one
     * that a candidate contains, else one spelt or sounding like a candidate.
     */
    static SentenceProvider keyPhrase(DialogInputObject input, List<SentenceProvider> phrases) {
        String[] candidates = input.getSentences() != null ? input.getSentences() : new String[] {input.getSentence()};
        List<String> texts = new ArrayList<String>();
        for (String c : candidates) {
            if (c != null) {
                texts.add(normalize(c));
            }
        }
        SentenceProvider best = null;
        for (String text : texts) {
            for (SentenceProvider p : phrases) {
                String phrase = normalize(p.getSentence());
                if (text.equals(phrase)) {
                    return p;
                }
                if (text.contains(phrase) && (best == null || phrase.length() > normalize(best.getSentence()).length())) {
                    best = p;
                }
            }
        }
        if (best != null) {
            return best;
        }
        int[] agree = new int[1];
        for (String text : texts) {
            for (SentenceProvider p : phrases) {
                String phrase = normalize(p.getSentence());
                if (StringUtil.isSimilar(text, phrase) || StringUtil.isSimilarSound(text, phrase, false, agree)) {
                    return p;
                }
            }
        }
        return null;
    }

    @Override
    public RecipeServiceInfo getRecipeServiceInfo(RecipeServiceInfoRequest request) {
        return new RecipeServiceInfo("1", Arrays.asList("ooyliko_p1", "clock_p1"));
    }

    @Override
    public List<ExtraResourceResponse> getExtraResource(List<ExtraResourceRequest> requests) {
        List<ExtraResourceResponse> responses = new ArrayList<ExtraResourceResponse>();
        for (ExtraResourceRequest r : requests) {
            String value = null;
            if ("key_phrases".equals(r.getName())) {
                StringBuilder sb = new StringBuilder();
                for (SentenceProvider p : phrases) {
                    sb.append(p.getSentence()).append('\n');
                }
                value = sb.toString();
            } else if ("server_time".equals(r.getName())) {
                value = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(Calendar.getInstance().getTime());
            }
            responses.add(new ExtraResourceResponse(r.getName(), value));
        }
        return responses;
    }

    @Override
    public void submitFeedback(RecipeManagerFeedbackArg arg) {
        feedback.add(arg);
    }
}
