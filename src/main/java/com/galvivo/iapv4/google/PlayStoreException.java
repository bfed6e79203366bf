/*
 * Carries a Play Store result (a response code plus message) as a checked exception. Every
 * constructor funnels into the result-plus-cause constructor, so the result is always stored. The
 * exception's own message is taken from that result.
 */
package com.galvivo.iapv4.google;

public final class PlayStoreException extends java.lang.Exception {
    private com.galvivo.iapv4.google.PlayStoreResult result;
    
    public PlayStoreException(int response, @org.jetbrains.annotations.NotNull()
    java.lang.String message) {
        this(new com.galvivo.iapv4.google.PlayStoreResult(response, message), null);
    }
    
    public PlayStoreException(int response, @org.jetbrains.annotations.NotNull()
    java.lang.String message, @org.jetbrains.annotations.NotNull()
    java.lang.Exception cause) {
        this(new com.galvivo.iapv4.google.PlayStoreResult(response, message), cause);
    }
    
    public PlayStoreException(@org.jetbrains.annotations.NotNull()
    com.galvivo.iapv4.google.PlayStoreResult r) {
        this(r, null);
    }
    
    public PlayStoreException(@org.jetbrains.annotations.NotNull()
    com.galvivo.iapv4.google.PlayStoreResult r, @org.jetbrains.annotations.Nullable()
    java.lang.Exception cause) {
        // The Throwable message is fixed here from the result; a later setResult call swaps the
        // stored result but leaves getMessage() returning the original text.
        super(r.getMessage(), cause);
        this.result = r;
    }
    
    public final com.galvivo.iapv4.google.PlayStoreResult getResult() {
        return result;
    }
    
    /**
     * Replaces only the result field; the message and cause set in the constructor are unchanged.
     */
    public final void setResult$hive_iapv4_release(@org.jetbrains.annotations.NotNull()
    com.galvivo.iapv4.google.PlayStoreResult result) {
        this.result = result;
    }
}
