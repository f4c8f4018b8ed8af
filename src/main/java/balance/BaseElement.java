/*
 * Base node of a tree of script elements driven by a provider context. Each node keeps raw
 * attribute strings that are resolved with placeholder substitution on read, plus ordered
 * children, named callbacks and one next element, which addChild sorts them into. execute resets
 * the loop state, then runs process, the children, postProcess and the onSuccess check in that
 * order. Subclasses override process or postProcess and read their input through getValue, which
 * falls back to the parent's data. Errors and success become events that throw, run a callback
 * found up the parent chain, or, for elements that are not required, hand control to the next
 * element.
 */
package balance;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zalnodor.balance.core.exception.ApiVersionException;
import com.zalnodor.balance.core.exception.CallbackException;
import com.zalnodor.balance.core.exception.LoginException;
import com.zalnodor.balance.core.exception.ParseException;
import com.zalnodor.balance.core.exception.RobotLoginException;
import com.zalnodor.balance.core.exception.UnavailableException;
import com.zalnodor.balance.core.exception.WrongPhoneFormatException;

import app.catalog.ProviderBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseElement {
    /**
     * Holds raw strings and never null values; placeholders are substituted on each read through
     * getAttribute, not when stored.
     */
    private final Map<String, String> attributes = new HashMap<>();

    // callbacks
    private Map<String, ParamElement> callbacks;

    // element run after an event when the element is not required
    private BaseElement nextElement;
    /**
     * Created on the first addChild of an ordinary element, so it stays null for leaves and
     * executeChildren skips it.
     */
    List<BaseElement> children;
    private String loginInputType;
    private String passwordHint;
    // minimum api version, and minimum seconds between updates
    private int minVersion;
    private int minUpdateInterval;
    private boolean required;
    private String[] externalCommands = new String[0];
    private final ProviderBase context;
    private final BaseElement parent;
    // stores the state of execution for loops
    private int state = 0;

    public BaseElement(ProviderBase provider, BaseElement parent) {
        this.context = provider;
        this.parent = parent;
        // The default error key comes from an overridable method so subclasses can choose it;
        // setting it here means onError is present even when the script gives none.
        setAttribute("onError", getDefaultErrorKey());
    }

    private void registerCallback(String name, ParamElement e) {
        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        callbacks.put(name, e);
    }

    // start next element if it exists
    private void runNext() throws Exception {
        if (nextElement != null) nextElement.execute();
    }

    public Object getData() {
        return applyFunction(getRawData());
    }

    /**
     * Placeholders in the value attribute are substituted against source, not this element; an
     * empty or missing value attribute is returned as is. When the encode attribute is set, the
     * result is then filtered through the context.
     */
    String resolveValue(BaseElement source) {

        String data;
        if (!TextUtils.isEmpty(getValueAttribute())) {
            data = getContext().substitutePlaceholders(source, getRawAttribute("value"));
        } else {
            data = getValueAttribute();
        }

        if (!TextUtils.isEmpty(getEncoding())) {
            data = getContext().applyFilter(data, getEncoding());
        }

        return data;
    }

    public void setAttribute(String key, String value) {
        // Null values are dropped, and "required" is turned into the flag and never stored, so
        // getAttribute("required") returns null.
        if (value == null) return;

        if ("required".equals(key)) setRequired(Boolean.parseBoolean(value));
        else attributes.put(key, value);
    }

    public void setExternalCommands(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Splits on commas without trimming, so "a, b" gives "a" and " b"; an empty or null
            // value keeps the earlier array.
            this.externalCommands = value.split(",");
        }
    }

    public void setMinVersion(String minVersion) {
        if (minVersion != null) {
            // A non-numeric value throws NumberFormatException; null resets the limit to 0, which
            // checkApiVersion treats as no limit.
            this.minVersion = Integer.parseInt(minVersion);
        } else {
            this.minVersion = 0;
        }
    }

    public void setMinUpdateInterval(String minUpdateInterval) {
        if (minUpdateInterval != null) {
            this.minUpdateInterval = Integer.parseInt(minUpdateInterval);
        } else {
            this.minUpdateInterval = 0;
        }
    }

    // dispatches the onError event
    void handleError() throws Exception {
        dispatch(getAttribute("onError"));
    }

    void dispatch(String event) throws Exception {
        // Only a required element turns the event into an exception or a callback. Otherwise the
        // event itself is ignored and control moves to the next element, or nothing happens when
        // there is none.
        if (required) {
            handleEvent(event);
        } else if (nextElement != null) {
            runNext();
        }
    }

    void processSuccess() throws Exception {
        // Success needs data: a non-empty string or a non-empty array. getData applies the
        // function attribute again on each call here.
        if (!TextUtils.isEmpty(getAttribute("onSuccess"))) {
            if (getData() instanceof String) {
                if (!TextUtils.isEmpty((String) getData())) {
                    dispatch(getAttribute("onSuccess"));
                }
            } else if (getData() instanceof Object[] && ((Object[]) getData()).length > 0) {
                dispatch(getAttribute("onSuccess"));
            }
        }
    }

    // registers a child, callback or next element
    public void addChild(BaseElement e) {
        // The last ParentResultElement added becomes the next element. CallbackElements become
        // callbacks keyed by name, and a duplicate name replaces the earlier one. All others
        // become ordered children.
        if (e instanceof ParentResultElement) nextElement = e;
        else if (e instanceof ParamElement) registerCallback(e.getAttribute("name"), (ParamElement) e);
        else {
            if (children == null) children = new ArrayList<>();
            children.add(e);
        }
    }

    public void checkApiVersion() throws ApiVersionException {
        // Zero means no limit, and if the package lookup fails the check passes silently.
        if (getMinVersion() > 0) {
            try {
                int version = getContext().getContext().getPackageManager()
                        .getPackageInfo(getContext().getContext().getPackageName(), 0)
                        .versionCode;
                if (version < getMinVersion()) {
                    throw new ApiVersionException();
                }
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }
    }

    public void execute() throws Exception {
        // Clearing state first lets an element that a break stopped on an earlier run execute its
        // children again.
        state = 0;
        process();
        executeChildren();
        postProcess();
        processSuccess();
    }

    public void executeChildren() throws Exception {
        if (children != null) {
            for (BaseElement e : children) {
                // Checks this element's own state, which a BreakElement below it may set while a
                // child runs, so later children are skipped.
                if (getState() != 0) break;
                e.execute();
            }
        }
    }

    // should be implemented if parser has rules
    public void process() throws Exception {
    }

    public void postProcess() throws Exception {
    }

    public String getUrl() {
        return getAttribute("url");
    }

    public String getValueAttribute() {
        return getAttribute("value");
    }

    public String getName() {
        return getAttribute("name");
    }

    // execute named callback
    public void runCallback(String name) throws Exception {
        findCallback(name).execute();
    }

    String getRawAttribute(String name) {
        return attributes.get(name);
    }

    boolean getBooleanAttribute(String name) {
        String value = getRawAttribute(name);
        // True only for "true" in any letter case after substitution; absent, "yes" or "1" give
        // false.
        return value != null && "true".equalsIgnoreCase(getContext().substitutePlaceholders(this, value));
    }

    int getIntAttribute(String name) {
        String value = getRawAttribute(name);

        // Absent, empty or non-numeric values give 0, so "12a" gives 0 and "7" gives 7.
        if (!TextUtils.isEmpty(value)) {
            value = getContext().substitutePlaceholders(this, value);
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        } else return 0;
    }

    public String getAttribute(String name) {
        String value = getRawAttribute(name);
        if (value != null) {
            // An absent attribute gives null; otherwise the value passes through the context's
            // placeholder substitution on each call.
            return getContext().substitutePlaceholders(this, value);
        }
        return null;
    }

    public boolean isRequired() {
        return required;
    }

    void setRequired(boolean required) {
        this.required = required;
    }

    public ProviderBase getContext() {
        return context;
    }

    // looks up a callback here or in the parents, throws if none is found
    public ParamElement findCallback(String name) throws Exception {
        // The nearest element wins, so a callback declared on a child hides one of the same name
        // higher up.
        if (callbacks != null && callbacks.containsKey(name)) return callbacks.get(name);
        if (getParent() == null) throw new CallbackException("Callback \"" + name + "\" not found!");
        return getParent().findCallback(name);
    }

    protected String getDefaultErrorKey() {
        return "exception.parsing";
    }

    // handles "exception." and "callback." events
    void handleEvent(String event) throws Exception {
        // The checks run in order on substrings, so "exception.login.robot" throws LoginException,
        // and an "exception." event matching none of the words returns without throwing.
        if (event != null && event.startsWith("exception.")) {
            if (event.contains("login")) throw new LoginException();
            else if (event.contains("phone")) throw new WrongPhoneFormatException();
            else if (event.contains("unavailable")) throw new UnavailableException();
            else if (event.contains("robot")) throw new RobotLoginException();
            else if (event.contains("parsing")) throw new ParseException();
        } else if (event != null && event.startsWith("callback.")) {
            // "callback.name" runs the callback called name; with more dots, as in "callback.a.b",
            // only "a" is used.
            String[] action = event.split("\\.");
            if (action == null || action.length < 2) {
                throw new ParseException("Wrong callback element!");
            }
            runCallback(action[1]);
        } else {
            // Any other event, including null, becomes a plain Exception whose message is the
            // event.
            throw new Exception(event);
        }
    }

    // use current stored value if attribute value is not defined for tag
    public Object getValue() {
        Object data;
        // The element's own value attribute wins. Without it, a non-root element takes its
        // parent's data with the parent's function applied, then filters it by encode when it is a
        // string.
        if (!TextUtils.isEmpty(getAttribute("value")) || getParent() == null) {
            data = resolveValue(this);
        } else {
            data = getParent().getData();
            if (data instanceof String && !TextUtils.isEmpty(getAttribute("encode"))) {
                data = getContext().applyFilter((String) data, getAttribute("encode"));
            }
        }
        return data;
    }

    // get raw data from current element
    public Object getRawData() {
        return null;
    }

    // apply function if it is defined
    Object applyFunction(Object value) {
        String function = getAttribute("function");
        if (!TextUtils.isEmpty(function) && value != null) {
            return getContext().executeFunction(this, value, function);
        } else {
            return value;
        }
    }

    private String getEncoding() {
        return getAttribute("encode");
    }

    public String getPasswordHint() {
        return passwordHint;
    }

    public void setPasswordHint(String passwordHint) {
        this.passwordHint = passwordHint;
    }

    public String getLoginInputType() {
        return loginInputType;
    }

    public void setLoginInputType(String loginInputType) {
        this.loginInputType = loginInputType;
    }

    String getVarName() {
        return getAttribute("var");
    }

    String getProperty() {
        return getAttribute("property");
    }

    public int getMinVersion() {
        return minVersion;
    }

    public int getMinUpdateInterval() {
        return minUpdateInterval;
    }

    int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String[] getExternalCommands() {
        return externalCommands;
    }

    public BaseElement getParent() {
        return parent;
    }
}
