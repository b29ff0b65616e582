// Stand-in for com.salesforce.marketingcloud.InitializationStatus, which the repo lacks: the
// outcome of storage start-up. EncryptedStorage.upgradeStorage fills a Builder; build() lets the
// caller read what was reported.
package com.salesforce.marketingcloud;

public final class InitializationStatus {

    private final boolean encryptionChanged;
    private final boolean storageError;
    private final Exception storageException;

    private InitializationStatus(Builder builder) {
        this.encryptionChanged = builder.encryptionChanged;
        this.storageError = builder.storageError;
        this.storageException = builder.storageException;
    }

    /** True when the stored key check failed to decrypt and storage was wiped. */
    public boolean encryptionChanged() {
        return encryptionChanged;
    }

    public boolean storageError() {
        return storageError;
    }

    public Exception storageException() {
        return storageException;
    }

    public static final class Builder {
        private boolean encryptionChanged;
        private boolean storageError;
        private Exception storageException;

        public Builder() {}

        public Builder encryptionChanged(boolean changed) {
            this.encryptionChanged = changed;
            return this;
        }

        public Builder storageException(Exception e) {
            this.storageException = e;
            return this;
        }

        public Builder storageError(boolean error) {
            this.storageError = error;
            return this;
        }

        public InitializationStatus build() {
            return new InitializationStatus(this);
        }
    }

    /** Passed to a component's start(); the repo's files never read anything from it. */
    public static final class InitializationState {}
}
