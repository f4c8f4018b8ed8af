/*
 * A plain data holder: each field has a getter and a setter that store and return the value
 * unchanged, with no checks, copies or derived values. Nothing ties the fields together in this
 * class, so any rule linking them, such as which rows carry a parent or an xml file, is kept by
 * the code that fills the rows.
 */
package model;

/**
 * A row of the provider repository (the repository table): a category, a subcategory or a
 * provider with its definition file and icon.
 */
public class Provider {
    /** Where a provider's definition comes from. */
    public enum ProviderType { internal, assets, xml, sd }

    /**
     * A new Provider holds null in every String field, a null type and zero in order, flag and
     * updateTime until the setters run.
     */
    private String id;
    private String parentId;
    private String repoId;
    private String name;
    private String md5;
    private String xml;
    private String icon;
    /**
     * Stays null until setType is called, and a switch on a null enum throws NullPointerException.
     */
    private ProviderType type;
    private int order;
    private int flag;
    private long updateTime;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getParentId() { return parentId; }
    public void setParentId(String parentId) { this.parentId = parentId; }

    public String getRepoId() { return repoId; }
    public void setRepoId(String repoId) { this.repoId = repoId; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }

    public String getXml() { return xml; }
    public void setXml(String xml) { this.xml = xml; }

    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }

    public ProviderType getType() { return type; }
    public void setType(ProviderType type) { this.type = type; }

    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }

    public int getFlag() { return flag; }
    public void setFlag(int flag) { this.flag = flag; }

    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
}
