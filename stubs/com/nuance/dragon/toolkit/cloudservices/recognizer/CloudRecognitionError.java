// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: a failed recognition (type 0: a transaction error).
package com.nuance.dragon.toolkit.cloudservices.recognizer;

import com.nuance.dragon.toolkit.cloudservices.TransactionError;

public class CloudRecognitionError {
    private final TransactionError transactionError;

    public CloudRecognitionError(TransactionError transactionError) {
        this.transactionError = transactionError;
    }

    public int getType() {
        return 0;
    }

    public TransactionError getTransactionError() {
        return transactionError;
    }

    @Override
    public String toString() {
        return "CloudRecognitionError(" + transactionError.getType() + ", " + transactionError.getErrorText() + ")";
    }
}
