/*
 * Adds form parameters to the parent HTTP request before it is sent. A named field adds or
 * replaces one value, and an include attribute adds every input scraped from HTML. It must be a
 * direct child of HttpRequestElement, which runs it before performRequest.
 */
package balance;

import android.text.TextUtils;

import app.accounts.backup.HtmlParser;
import app.catalog.ProviderBase;

import form.FormValue;

import java.util.LinkedHashMap;
import java.util.Map;

public class FormFieldElement extends BaseElement {

    public FormFieldElement(ProviderBase provider, BaseElement parent) {
        super(provider, parent);
    }

    @Override
    public void process() throws Exception {

        String fieldTypes = getAttribute("include");

        //set single field
        if (!(getParent() instanceof HttpRequestElement)) {
            // Any parent other than HttpRequestElement is rejected with IllegalArgumentException.
            throw new IllegalArgumentException();
        }

        // Form param
        if (!TextUtils.isEmpty(getName())) {
            HttpRequestElement parent = (HttpRequestElement) getParent();
            String value = resolveValue(this);
            // Encoding is on when the encode attribute is absent. Only a value that
            // getBooleanAttribute reads as false turns it off.
            boolean encode = TextUtils.isEmpty(getRawAttribute("encode"))
                    || getBooleanAttribute("encode");
            // With searchName, the first existing param whose name contains this name is replaced
            // instead of matched exactly; see putParamOrReplace.
            parent.putParamOrReplace(getContext().substitutePlaceholders(this, getName()),
                    new FormValue(value, encode), getBooleanAttribute("searchName"));
        }

        //get fields data
        if (!TextUtils.isEmpty(fieldTypes) && getParent().getParent() != null) {
            //collect defined fields
            LinkedHashMap<String, FormValue> params = new LinkedHashMap<>();
            // The HTML is this element's value when a value attribute is set, otherwise the
            // parent's value.
            String dataForCollect = TextUtils.isEmpty(getValueAttribute())
                ? (String) getParent().getValue() : (String) getValue();
            // The include attribute is matched by substring. For example, include=hidden,text
            // collects hidden and text inputs but not select or password inputs.
            HtmlParser.collectFormInputs(
                params,
                dataForCollect,
                0,
                fieldTypes.contains("hidden"),
                fieldTypes.contains("text"),
                fieldTypes.contains("select"),
                fieldTypes.contains("password"));

            //add fields
            HttpRequestElement parent = (HttpRequestElement) getParent();
            // Collected fields go through addParam, so an existing name is overwritten in place
            // and keeps its original position.
            for (Map.Entry<String, FormValue> entry : params.entrySet()) {
                parent.addParam(entry.getKey(), entry.getValue());
            }
        }
    }
}
