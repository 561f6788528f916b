// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: why a transaction failed (0 canceled, 1 connection, 2 retry, 3 query, 4 other).
package com.nuance.dragon.toolkit.cloudservices;

public class TransactionError {
    private final int type;
    private final String errorText;

    public TransactionError(int type, String errorText) {
        this.type = type;
        this.errorText = errorText;
    }

    public int getType() {
        return type;
    }

    public String getErrorText() {
        return errorText;
    }
}
