// Stand-in for the Facebook SDK's link content (obfuscated name com.facebook.share.c.g_2): a link and its hashtag,
// made by its builder (b() gives the builder; a(...) sets the hashtag or the link; a() builds).
package com.facebook.share.c;

import android.net.Uri;

public final class g_2 {
    private final Uri contentUrl;
    private final f_2 hashtag;

    private g_2(Uri contentUrl, f_2 hashtag) {
        this.contentUrl = contentUrl;
        this.hashtag = hashtag;
    }

    public static Builder b() {
        return new Builder();
    }

    public static final class Builder {
        private Uri contentUrl;
        private f_2 hashtag;

        public Builder a(f_2 hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public Builder a(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public g_2 a() {
            return new g_2(contentUrl, hashtag);
        }
    }
}
