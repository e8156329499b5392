/*
 * Stores one wallet balance as a float in its own preferences store and checks requested amounts
 * against it.
 */
package com.norvivel.edulive.Global;

import android.content.Context;
import android.content.SharedPreferences;

public class WalletManager {

    public static final String WALLET_SHARED_PREFERENCE = "WALLET_DATA";
    public static final String KEY_MONEY = "MONEY";
    private final SharedPreferences walletData;
    private final SharedPreferences.Editor walletDataEditor;

    public WalletManager(Context context) {
        walletData = context.getSharedPreferences(WALLET_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        walletDataEditor = walletData.edit();
    }

    public void setAmount(float amount) {
        walletDataEditor.putFloat(KEY_MONEY, amount);
        walletDataEditor.apply();
    }

    /**
     * Reads 0 when no balance has been saved, so any positive amount counts as invalid until
     * setAmount runs.
     */
    public Float getTotalMoney() {
        return walletData.getFloat(KEY_MONEY, 0);
    }

    /**
     * Returns true when amount is greater than the balance: with a balance of 50, 60 is invalid
     * and 50 is valid. The negated <= also treats a NaN amount as invalid.
     */
    public boolean isInvalidAmount(float amount) {
        float availableAmount = getTotalMoney();

        return !(amount <= availableAmount);
    }
}
