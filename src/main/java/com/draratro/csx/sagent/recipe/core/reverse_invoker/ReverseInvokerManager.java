package com.draratro.csx.sagent.recipe.core.reverse_invoker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;

import com.draratro.csx.sagent.util.component_config.ComponentConfigItem;

/**
 * Runs what a recipe asks of the client (a reverse invoke) with the handler registered for that
 * recipe's code.
 */
public class ReverseInvokerManager {
    private final Map<String, BiFunction<Object, Locale, Object>> handlers;

    public ReverseInvokerManager(Map<String, BiFunction<Object, Locale, Object>> handlers) {
        this.handlers = new HashMap<String, BiFunction<Object, Locale, Object>>(handlers);
    }

    /** @return the handler's answer, or null when the recipe has no handler */
    public Object invoke(ComponentConfigItem item, Object request, Locale locale) {
        BiFunction<Object, Locale, Object> handler = item == null ? null : handlers.get(item.getId().getCode());
        return handler == null ? null : handler.apply(request, locale);
    }
}
