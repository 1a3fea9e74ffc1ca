/* Stand-in for Google Mobile Ads' RewardItem, not the real library: the reward's type and amount. */
package com.google.android.gms.ads;

public final class RewardItem {
    private final String type;
    private final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
