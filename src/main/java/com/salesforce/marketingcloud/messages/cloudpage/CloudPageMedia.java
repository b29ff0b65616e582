/*
 * Holds an optional media URL and alt text, both fixed at construction, and gives them value
 * semantics. Equality, hashing and the string form all come from those two fields, so instances
 * with the same strings, or with both null, compare equal and hash alike.
 */
package com.salesforce.marketingcloud.messages.cloudpage;

import android.support.annotation.Nullable;

final class CloudPageMedia extends CloudPageMessage.Media {
    private final String url;
    private final String altText;

    CloudPageMedia(@Nullable String url, @Nullable String altText) {
        this.url = url;
        this.altText = altText;
    }

    @Nullable
    @Override
    public final String url() {
        return url;
    }

    @Nullable
    @Override
    public final String altText() {
        return altText;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CloudPageMessage.Media) {
            CloudPageMessage.Media that = (CloudPageMessage.Media) o;
            // Compares through the other object's accessors, so any Media with the same url and
            // altText, with nulls matching nulls, counts as equal.
            return (this.url == null ? that.url() == null : this.url.equals(that.url()))
                    && (this.altText == null ? that.altText() == null : this.altText.equals(that.altText()));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hash = 1;
        // With both fields null, 1 becomes 1000003 and the XOR with 0 keeps it. The second
        // multiply then overflows int and wraps to -721379959.
        hash *= 1000003;
        hash ^= (url == null) ? 0 : url.hashCode();
        hash *= 1000003;
        hash ^= (altText == null) ? 0 : altText.hashCode();
        return hash;
    }

    @Override
    public final String toString() {
        return "Media{"
                + "url=" + url + ", "
                + "altText=" + altText
                + "}";
    }
}
