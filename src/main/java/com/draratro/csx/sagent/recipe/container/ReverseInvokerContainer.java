package com.draratro.csx.sagent.recipe.container;

/**
 * What a recipe asks the client to run (a reverse invoke), and then the client's answer.
 */
public class ReverseInvokerContainer {
    private Object object;

    public ReverseInvokerContainer(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
