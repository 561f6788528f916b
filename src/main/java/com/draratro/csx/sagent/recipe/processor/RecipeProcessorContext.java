/*
 * Bundles a turn for its round trip to the recipe service: a dialog container, filled at
 * construction with client info, settings and time, plus the handling recipe, the node state and
 * an error code. A new context starts at NEW and NO_ERROR, and clone copies it by serializing and
 * deserializing.
 */
package com.draratro.csx.sagent.recipe.processor;

import java.util.Calendar;
import java.util.Map;

import com.draratro.csx.sagent.fw.serialize.DefaultSpec;
import com.draratro.csx.sagent.fw.serialize.SAgentSerialization;
import com.draratro.csx.sagent.fw.serialize.SAgentSerializationSyntaxException;
import com.draratro.csx.sagent.recipe.core.NodeState;
import com.draratro.csx.sagent.util.common.ClientAppInfo;
import com.draratro.csx.sagent.util.common.SAgentErrorCode;
import com.draratro.csx.sagent.util.component_config.ComponentConfigItem;

/**
 * What travels to the recipe service and back for one turn: the dialog, the recipe that handles
 * it, the node's state and the outcome.
 */
public class RecipeProcessorContext {
    private DialogContainer dialogContainer = new DialogContainer();
    private ComponentConfigItem componentConfigItem;
    private NodeState nodeState = NodeState.NEW;
    private SAgentErrorCode errorCode = SAgentErrorCode.NO_ERROR;

    public RecipeProcessorContext(ClientAppInfo clientAppInfo, Map<String, String> clientServiceInfo,
            ComponentConfigItem componentConfigItem, Calendar currentDatetime) {
        // The client data goes into the container this context created rather than into fields of
        // its own, so readers reach it through getDialogContainer.
        dialogContainer.setClientAppInfo(clientAppInfo);
        dialogContainer.setClientServiceInfo(clientServiceInfo);
        dialogContainer.setCurrentDatetime(currentDatetime);
        this.componentConfigItem = componentConfigItem;
    }

    public DialogContainer getDialogContainer() {
        return dialogContainer;
    }

    /** The recipe that handles the dialog. */
    public ComponentConfigItem getComponentConfigItem() {
        return componentConfigItem;
    }

    public void setComponentConfigItem(ComponentConfigItem componentConfigItem) {
        this.componentConfigItem = componentConfigItem;
    }

    public NodeState getNodeState() {
        return nodeState;
    }

    public void setNodeState(NodeState nodeState) {
        this.nodeState = nodeState;
    }

    public SAgentErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(SAgentErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    /** A deep copy. */
    @Override
    public RecipeProcessorContext clone() {
        // The copy passes through text in the SIMPLEJSON_1 form.
        SAgentSerialization.CharacterBasedSerializer serializer =
                SAgentSerialization.createCharacterBasedSerializer(DefaultSpec.SIMPLEJSON_1);
        try {
            // Serializes this context and reads the text back as a new RecipeProcessorContext
            // instance.
            return serializer.deserialize(serializer.serialize(this), RecipeProcessorContext.class);
        } catch (SAgentSerializationSyntaxException e) {
            // Wraps the checked syntax exception, so clone declares nothing checked and a failed
            // copy surfaces as a runtime error.
            throw new IllegalStateException(e);
        }
    }
}
