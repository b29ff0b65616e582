// Stand-in for com.salesforce.marketingcloud.InitializationStatus, which the repo lacks: the
// outcome of storage start-up, which EncryptedStorage.upgradeStorage reports to a Builder. Nothing
// in the project reads an outcome, so the Builder keeps none.
package com.salesforce.marketingcloud;

public final class InitializationStatus {

    private InitializationStatus() {
    }

    public static final class Builder {

        public Builder encryptionChanged(boolean changed) {
            return this;
        }

        public Builder storageException(Exception e) {
            return this;
        }

        public Builder storageError(boolean error) {
            return this;
        }
    }

    /** Passed to a component's start(); the repo's files never read anything from it. */
    public static final class InitializationState {}
}
