/*
 * Plain mutable holder: every field has a setter, and nothing is checked, copied or derived except
 * the two has-checks on update time and error text. The lists and the property map start empty, so
 * they are never null unless a setter stores null. Setters keep the passed collection itself, so
 * the caller's later changes show in the account.
 */
package model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An account as stored in the accounts table, with its balance slots, stored balances and
 * properties. Defaults match the table's column defaults.
 */
public class Account2 {
    /**
     * Starts at 0. equals and hashCode are not overridden, so two Account2 objects with the same
     * id are still different entries in a collection.
     */
    private int id;
    private String providerType;
    private String login;
    private String password;
    /**
     * Status values as the service code uses them: 0 and 2 are picked up for update, 21 marks an
     * account as queued, and AccountUpdateTask writes 100 when no provider can be made.
     */
    private int status;
    /**
     * Intervals 1 to 3 start at -1 (none) and the schedule mask at 0, so an account built in code
     * has no interval, delays or scheduled hours until they are set.
     */
    private int refreshInterval1 = -1;
    private int refreshInterval2 = -1;
    private int refreshInterval3 = -1;
    private int refreshInterval4;
    /**
     * Network mask as the due-update query tests it: 1 permits only connections other than Wi-Fi,
     * 2 only Wi-Fi, and 3 or 0 both.
     */
    private int updateNetworkStatus;
    private int parentAccountId = -1;
    private String subAccountId;
    /**
     * New accounts fall in group 1 until setGroup is called.
     */
    private int group = 1;
    private String iconId;
    private String name;
    private String tarifPlan;
    /**
     * The times are boxed so that null can mean unset; hasUpdateTime treats null, 0 and negative
     * values alike as no time.
     */
    private Long updateTime;
    private Long realUpdateTime;
    /**
     * In the due query only a value above 0 counts: 0 never makes an account due by time, while
     * any value at or before now does.
     */
    private Long nextUpdateTime;
    private int orderIndex;
    private String errorMessage;
    private String repositoryParentId;
    /**
     * The slot list and the stored list are separate objects, so filling one leaves the other
     * unchanged.
     */
    private List<Balance> balances = new ArrayList<>();
    private List<Balance> storedBalances = new ArrayList<>();
    private Map<String, String> properties = new HashMap<>();
    private String providerData;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getProviderType() { return providerType; }
    public void setProviderType(String providerType) { this.providerType = providerType; }

    public String getLogin() { return login; }
    public void setLogin(String login) { this.login = login; }

    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    /** Refresh interval in seconds, -1 for none. */
    public int getRefreshInterval1() { return refreshInterval1; }
    public void setRefreshInterval1(int refreshInterval1) { this.refreshInterval1 = refreshInterval1; }

    /** Delay after a call, in seconds. */
    public int getRefreshInterval2() { return refreshInterval2; }
    public void setRefreshInterval2(int refreshInterval2) { this.refreshInterval2 = refreshInterval2; }

    /** Delay after an SMS, in seconds. */
    public int getRefreshInterval3() { return refreshInterval3; }
    public void setRefreshInterval3(int refreshInterval3) { this.refreshInterval3 = refreshInterval3; }

    /** Refresh schedule as a bit mask of the hours of the day, 0 for none. */
    public int getRefreshInterval4() { return refreshInterval4; }
    public void setRefreshInterval4(int refreshInterval4) { this.refreshInterval4 = refreshInterval4; }

    public int getUpdateNetworkStatus() { return updateNetworkStatus; }
    public void setUpdateNetworkStatus(int updateNetworkStatus) { this.updateNetworkStatus = updateNetworkStatus; }

    public int getParentAccountId() { return parentAccountId; }
    public void setParentAccountId(int parentAccountId) { this.parentAccountId = parentAccountId; }

    public String getSubAccountId() { return subAccountId; }
    public void setSubAccountId(String subAccountId) { this.subAccountId = subAccountId; }

    public int getGroup() { return group; }
    public void setGroup(int group) { this.group = group; }

    public String getIconId() { return iconId; }
    public void setIconId(String iconId) { this.iconId = iconId; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getTarifPlan() { return tarifPlan; }
    public void setTarifPlan(String tarifPlan) { this.tarifPlan = tarifPlan; }

    public Long getUpdateTime() { return updateTime; }
    public void setUpdateTime(Long updateTime) { this.updateTime = updateTime; }
    public boolean hasUpdateTime() { return updateTime != null && updateTime > 0; }

    public Long getRealUpdateTime() { return realUpdateTime; }
    public void setRealUpdateTime(Long realUpdateTime) { this.realUpdateTime = realUpdateTime; }

    public Long getNextUpdateTime() { return nextUpdateTime; }
    public void setNextUpdateTime(Long nextUpdateTime) { this.nextUpdateTime = nextUpdateTime; }

    public int getOrderIndex() { return orderIndex; }
    public void setOrderIndex(int orderIndex) { this.orderIndex = orderIndex; }

    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
    /**
     * An empty string counts as no error, just like null.
     */
    public boolean hasErrorMessage() { return errorMessage != null && errorMessage.length() > 0; }

    public void setRepositoryParentId(String repositoryParentId) { this.repositoryParentId = repositoryParentId; }

    /** The balances in slot order (account_balance_0..10). */
    public List<Balance> getBalances() { return balances; }
    /**
     * Keeps the given list itself; getBalance indexes it, returning null from index size onward
     * and throwing for a negative index.
     */
    public void setBalances(List<Balance> balances) { this.balances = balances; }

    /** The balance in slot index, or null past the last one. */
    public Balance getBalance(int index) { return index < balances.size() ? balances.get(index) : null; }

    /** Every stored balance of the account, with its deltas. */
    public List<Balance> getStoredBalances() { return storedBalances; }
    public void setStoredBalances(List<Balance> storedBalances) { this.storedBalances = storedBalances; }

    public Map<String, String> getProperties() { return properties; }
    public void setProperties(Map<String, String> properties) { this.properties = properties; }

    // Set on the temporary sub-account that a provider script fills (AccountProvider).
    private String currency;
    private String phone;
    private int flags;
    private int balanceCount;
    private int staleCount;
    private int refreshCount;
    private int subCount;

    public void setCurrency(String currency) { this.currency = currency; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setFlags(int flags) { this.flags = flags; }
    public void setBalanceCount(int balanceCount) { this.balanceCount = balanceCount; }
    public void setStaleCount(int staleCount) { this.staleCount = staleCount; }
    public void setRefreshCount(int refreshCount) { this.refreshCount = refreshCount; }
    public void setSubCount(int subCount) { this.subCount = subCount; }

    /** Data that belongs to the chosen provider; cleared when the provider changes. */
    public void setProviderData(String providerData) { this.providerData = providerData; }
}
