/*
 * Stand-in for Google sign-in (com.google.android.gms.auth / .common of Play services). The served
 * google-api-client-android declares Play services as provided and its GoogleAccountCredential
 * calls these classes, but the real ones only talk to the Play services app, which cannot run
 * here. This plain stand-in reports Play services as available, picks accounts with the
 * platform's own account chooser and hands out a token for any Google account on the device.
 */
package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class AccountPicker {

    private AccountPicker() {
    }

    /**
     * The platform's account chooser; it returns the chosen account's name and type as the
     * AccountManager.KEY_ACCOUNT_NAME and KEY_ACCOUNT_TYPE extras of its result.
     */
    public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
                                                String[] allowableAccountTypes, boolean alwaysPromptForAccount,
                                                String descriptionOverrideText, String addAccountAuthTokenType,
                                                String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
        return AccountManager.newChooseAccountIntent(selectedAccount, allowableAccounts, allowableAccountTypes,
                alwaysPromptForAccount, descriptionOverrideText, addAccountAuthTokenType,
                addAccountRequiredFeatures, addAccountOptions);
    }
}
