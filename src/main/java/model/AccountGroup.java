/*
 * The id is fixed at construction and the name can change, so a renamed group keeps its identity.
 */
package model;

/** A row of the groups table: the tab an account is listed under. */
public class AccountGroup {
    private final int id;
    private String name;

    public AccountGroup(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
