/*
 * Base for notification rules. The fields mirror a stored rule, with three condition and three
 * action-data strings whose meaning depends on type and action. Subclasses decide in matches()
 * whether a balance meets the condition, and buildMessage turns a matching balance into the text
 * shown. Both methods use the balance passed in, not the balance field.
 */
package model;

import android.content.Context;

import app.accounts.BalanceFormatter;

/**
 * A notification rule on one balance of an account: type is the condition code, action is 1 to
 * notify and 2 to colour the balance. A new rule is active (status 1).
 */
public abstract class Notification2 {
    private int id;
    private int status = 1;
    private int accountId;
    private int balanceId;
    private int type;
    private String condition1;
    private String condition2;
    private String condition3;
    private int action;
    private String actionData1;
    private String actionData2;
    private String actionData3;
    private Balance balance;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    public int getAccountId() { return accountId; }
    public void setAccountId(int accountId) { this.accountId = accountId; }

    public int getBalanceId() { return balanceId; }
    public void setBalanceId(int balanceId) { this.balanceId = balanceId; }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    public String getCondition1() { return condition1; }
    public void setCondition1(String condition1) { this.condition1 = condition1; }

    public String getCondition2() { return condition2; }
    public void setCondition2(String condition2) { this.condition2 = condition2; }

    public String getCondition3() { return condition3; }
    public void setCondition3(String condition3) { this.condition3 = condition3; }

    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }

    public String getActionData1() { return actionData1; }
    public void setActionData1(String actionData1) { this.actionData1 = actionData1; }

    public String getActionData2() { return actionData2; }
    public void setActionData2(String actionData2) { this.actionData2 = actionData2; }

    public String getActionData3() { return actionData3; }
    public void setActionData3(String actionData3) { this.actionData3 = actionData3; }

    public Balance getBalance() { return balance; }
    public void setBalance(Balance balance) { this.balance = balance; }

    /** Whether the balance, as the last update left it, meets the rule's condition. */
    public abstract boolean matches(Balance balance);

    /** The notification text for a balance that matches: account, balance name and amount. */
    public String buildMessage(Context context, Account2 account, Balance balance) {
        // A null balance name drops both the name and its space: account Home with balance Main
        // gives "Home: Main " followed by the formatted amount, and a null name gives "Home: "
        // followed by the amount.
        String name = balance.getName() == null ? "" : balance.getName() + " ";
        // A null account name is concatenated as the text null.
        return account.getName() + ": " + name + BalanceFormatter.formatAmountWithUnit(balance);
    }
}
