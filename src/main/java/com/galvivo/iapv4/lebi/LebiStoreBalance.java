/*
 * Immutable holder of the total that LebiStoreHelper.balance reads from the store's answer.
 */
package com.galvivo.iapv4.lebi;

/** The user's Lebi balance. */
public final class LebiStoreBalance {
    private final int total;

    public LebiStoreBalance(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }
}
