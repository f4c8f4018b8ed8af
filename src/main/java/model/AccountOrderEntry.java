/*
 * Immutable pair; the provider type is an int here, while Account2 holds it as a String.
 */
package model;

/** An account's id and provider type, as the reorder dialog lists them. */
public class AccountOrderEntry {
    private final int id;
    private final int providerType;

    public AccountOrderEntry(int id, int providerType) {
        this.id = id;
        this.providerType = providerType;
    }

    public int getId() { return id; }

    public int getProviderType() { return providerType; }
}
