// Stand-in for LevelPlay's reward (com.unity3d.mediation.rewarded.LevelPlayReward): name and amount.
package com.unity3d.mediation.rewarded;

public class LevelPlayReward {
    private final String name;
    private final int amount;

    LevelPlayReward(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return "LevelPlayReward{name=" + name + ", amount=" + amount + "}";
    }
}
