package balance;

import app.catalog.ProviderBase;

/**
 * A field of the account form, from a provider's &lt;preference name type title summary
 * default required&gt; element. Attributes are
 * read as written.
 */
public class PreferenceElement extends BaseElement {

    public PreferenceElement(ProviderBase provider) {
        super(provider, null);
    }

    public static PreferenceElement create(String type, String key, String title, String summary) {
        PreferenceElement field = new PreferenceElement(null);
        field.setAttribute("type", type);
        field.setAttribute("name", key);
        field.setAttribute("title", title);
        field.setAttribute("summary", summary);
        return field;
    }

    @Override
    public String getName() {
        return getRawAttribute("name");
    }

    public String getKey() {
        return getName();
    }

    public String getType() {
        return getRawAttribute("type");
    }

    public String getTitle() {
        return getRawAttribute("title");
    }

    public String getSummary() {
        return getRawAttribute("summary");
    }

    public String getDefaultValue() {
        return getRawAttribute("default");
    }

    /** A field is required unless it says required="false". */
    public boolean isRequired() {
        return !"false".equalsIgnoreCase(getRawAttribute("required"));
    }
}
