// Stand-in for the Facebook SDK's hashtag (obfuscated name com.facebook.share.c.f_2), made by its builder (b() gives
// the builder; a(String) sets the tag; a() builds).
package com.facebook.share.c;

public final class f_2 {
    private final String hashtag;

    private f_2(String hashtag) {
        this.hashtag = hashtag;
    }

    public static Builder b() {
        return new Builder();
    }

    public static final class Builder {
        private String hashtag;

        public Builder a(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public f_2 a() {
            return new f_2(hashtag);
        }
    }
}
