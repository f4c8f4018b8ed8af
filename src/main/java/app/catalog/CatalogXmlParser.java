/*
 * Turns XML into two kinds of result: a tree of balance script elements owned by a ProviderBase,
 * and a flat list of Provider catalog entries. Each public method builds a fresh SAX handler,
 * passes it to Android's Xml.parse (UTF-8 for streams) and returns what that handler collected, so
 * no handler is shared between calls. The element handler keeps a stack whose bottom entry is the
 * root it returns. Tags push typed elements when they open and are attached to their parent when
 * they close. The repo handler tracks the open category, subcategory and provider, and links each
 * entry to its parent by id.
 */
package app.catalog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import model.Provider;
import app.settings.StringResolver;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import balance.AttrElement;
import balance.BalanceElement;
import balance.BaseElement;
import balance.BreakElement;
import balance.DialogElement;
import balance.DialogEntryElement;
import balance.ForEachElement;
import balance.FormFieldElement;
import balance.HttpRequestElement;
import balance.IncludeElement;
import balance.JsonElement;
import balance.ParamElement;
import balance.ParentResultElement;
import balance.PlanElement;
import balance.PreferenceElement;
import balance.PropertyElement;
import balance.RemoveCookieElement;
import balance.ReturnElement;
import balance.SearchElement;
import balance.SetCookieElement;
import balance.SetVariableElement;
import balance.SleepElement;
import balance.SubAccountElement;
import balance.TableElement;
import balance.ToastElement;
import balance.ValueElement;
import balance.ValueElement2;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class CatalogXmlParser {

    /**
     * Attribute names that readRepoAttrs looks up, in this order; any other attribute on a repo
     * tag is ignored.
     */
    private static final String[] ATTRIBUTE_NAMES = new String[]{"id", "name", "type", "md5", "icon", "xml", "order"};

    /**
     * Parses a provider script from a byte stream decoded as UTF-8. The returned root carries the
     * provider tag's settings and holds each top-level script element as a child. Parser errors
     * propagate as exceptions.
     */
    public static BaseElement parseProvider(ProviderBase prv, InputStream is) throws Exception {
        ProviderXmlHandler handler = new ProviderXmlHandler(prv.getContext(), prv);
        Xml.parse(is, Xml.Encoding.UTF_8, handler);
        return handler.getResult();
    }

    /**
     * Same as parseProvider, but for XML already held in a string, so no byte decoding is
     * specified.
     */
    public static BaseElement parseProviderString(ProviderBase prv, String contents) throws Exception {
        ProviderXmlHandler handler = new ProviderXmlHandler(prv.getContext(), prv);
        Xml.parse(contents, handler);
        return handler.getResult();
    }

    /**
     * Parses a repository listing from a UTF-8 stream into Provider entries, in the order their
     * closing tags appear.
     */
    public static List<Provider> parseRepos(InputStream is) throws Exception {
        RepoXmlHandler handler = new RepoXmlHandler();
        Xml.parse(is, Xml.Encoding.UTF_8, handler);
        return handler.getRepos();
    }

    public static List<Provider> parseReposString(String contents) throws Exception {
        RepoXmlHandler handler = new RepoXmlHandler();
        Xml.parse(contents, handler);
        return handler.getRepos();
    }

    /**
     * SAX handler that builds the script tree for one owner; startDocument must run before any
     * element, because that is where the root is pushed.
     */
    private static final class ProviderXmlHandler extends DefaultHandler {

        private final Context context;
        private final ProviderBase owner;

        /**
         * Stack of open elements. Index 0 is the root pushed in startDocument and is never popped,
         * because endElement pops only after reading the entry below the top, so getResult can
         * read it after parsing.
         */
        private final List<BaseElement> elementStack = new ArrayList<>();

        private ProviderXmlHandler(Context context, ProviderBase owner) {
            super();
            this.context = context;
            this.owner = owner;
        }

        /**
         * Copies the provider tag's own settings onto the root element. Only these six attributes
         * are read, and any that are absent are passed on as null.
         */
        void readProviderAttrs(Attributes attributes, BaseElement e){

            e.setAttribute("url", attributes.getValue("url"));
            e.setLoginInputType(attributes.getValue("loginInputType"));
            e.setPasswordHint(attributes.getValue("password"));
            e.setExternalCommands(attributes.getValue("externalCommands"));

            e.setMinVersion(attributes.getValue("minAPI"));
            e.setMinUpdateInterval(attributes.getValue("minUpdateInterval"));
        }

        /**
         * Stores every attribute of a script tag on the element under its local name, in document
         * order.
         */
        void readElementAttrs(Attributes attributes, BaseElement e){
            for (int i = 0; i < attributes.getLength(); i++) {
                String attrName = attributes.getLocalName(i);
                String attrValue = attributes.getValue(i);
                // Values beginning with # are resolved through StringResolver with the handler's
                // context before being stored; all other values are stored unchanged.
                if (attrValue.startsWith("#")) {
                    attrValue = StringResolver.resolve(this.context, attrValue);
                }

                e.setAttribute(attrName, attrValue);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);

            // Guard for an end tag arriving with nothing on the stack; after startDocument the
            // stack always holds the root.
            if (this.elementStack.isEmpty()) {
                return;
            }

            // This list must stay in step with the pushing branches in startElement. A tag pushed
            // there but missing here would never be popped and would take its following siblings
            // as children. Closing an unknown tag, a preference or the provider leaves the stack
            // alone.
            if (localName.equalsIgnoreCase("request")
                    || localName.equalsIgnoreCase("http")
                    || localName.equalsIgnoreCase("param")
                    || localName.equalsIgnoreCase("header")
                    || localName.equalsIgnoreCase("captcha_header")
                    || localName.equalsIgnoreCase("cookie")
                    || localName.equalsIgnoreCase("cookieprocessor")
                    || localName.equalsIgnoreCase("foreach")
                    || localName.equalsIgnoreCase("continue")
                    || localName.equalsIgnoreCase("return")
                    || localName.equalsIgnoreCase("subaccount")
                    || localName.equalsIgnoreCase("else")
                    || localName.equalsIgnoreCase("callback")
                    || localName.equalsIgnoreCase("balance")
                    || localName.equalsIgnoreCase("plan")
                    || localName.equalsIgnoreCase("sleep")
                    || localName.equalsIgnoreCase("toast")
                    || localName.equalsIgnoreCase("table")
                    || localName.equalsIgnoreCase("dialog")
                    || localName.equalsIgnoreCase("exception")
                    || localName.equalsIgnoreCase("execute")
                    || localName.equalsIgnoreCase("json")
                    || localName.equalsIgnoreCase("var")
                    || localName.equalsIgnoreCase("property")
                    || localName.equalsIgnoreCase("attribute") 
                    || localName.equalsIgnoreCase("search")) {
                 

                // The closing element is on top and its parent is just below, and the child is
                // attached only now, after its own children. Example: for
                // <request><param/></request>, the param joins the request when param closes, then
                // the request joins the root when request closes.
                BaseElement parentEl = this.elementStack.get(elementStack.size() - 2);
                BaseElement el = this.elementStack.get(elementStack.size() - 1);
                parentEl.addChild(el);

                // Popping makes the parent the top again, so the next sibling tag gets the correct
                // parent in startElement.
                elementStack.remove(elementStack.size() - 1);
             
            }

        }

        /**
         * Runs before any element callback, so the root already exists when the provider tag
         * writes its settings into it.
         */
        @Override
        public void startDocument() throws SAXException {
            super.startDocument();

            /* init root element */
            elementStack.add(new BaseElement(this.owner, null));
        }

        /**
         * Dispatches on the local tag name, ignoring case. A provider tag writes to the root, a
         * preference registers a field with the owner, and a script tag pushes a new element whose
         * parent is the current top of the stack.
         */
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);

             
            if (localName.equalsIgnoreCase("provider")) {
                this.readProviderAttrs(attributes, elementStack.get(0));
            }else if (localName.equalsIgnoreCase("preference")) {
                // A preference is neither pushed nor added to the tree. It reaches the owner only
                // through registerField, with its attributes already set, and its end tag is
                // ignored.
                PreferenceElement e = new PreferenceElement(this.owner);
                readElementAttrs(attributes, e);
                this.owner.registerField(e);
            }
           
            else {

                // Read before any push, so this is the enclosing open element, or the root at top
                // level.
                BaseElement parent = this.elementStack.get(this.elementStack.size() - 1);
                BaseElement e = null;

                if (localName.equalsIgnoreCase("request")) {
                    e = new HttpRequestElement(this.owner, parent);
                    this.elementStack.add(e);

                } else if (localName.equalsIgnoreCase("http")) {

                    e = new HttpRequestElement(this.owner, parent);
                    this.elementStack.add(e);

                } else if (localName.equalsIgnoreCase("param")) {

                    // The meaning of param depends on the element that encloses it. Inside a
                    // dialog it becomes an IncludeElement, and inside a request or http it becomes
                    // a FormFieldElement. Anywhere else the parse stops with a RuntimeException.
                    if (parent instanceof DialogElement) {
                        this.elementStack.add(new IncludeElement(this.owner, parent));
                    } else if (parent instanceof HttpRequestElement) {
                        this.elementStack.add(new FormFieldElement(this.owner, parent));
                    } else {
                        throw new RuntimeException("Wrong using PARAM element!");
                    }

                } else if (localName.equalsIgnoreCase("header")) {

                    // Likewise, header becomes a SetVariableElement inside a request and a
                    // DialogEntryElement inside a dialog.
                    if (parent instanceof HttpRequestElement) {
                        this.elementStack.add(new SetVariableElement(this.owner, parent));
                    } else if (parent instanceof DialogElement) {
                        this.elementStack.add(new DialogEntryElement(this.owner, parent));
                    } else {
                        throw new RuntimeException("Wrong using HEADER element!");
                    }

                } else if (localName.equalsIgnoreCase("captcha_header")) {

                    // captcha_header is accepted only directly inside a dialog.
                    if (parent instanceof DialogElement) {
                        this.elementStack.add(new DialogEntryElement(this.owner, parent));
                    } else {
                        throw new RuntimeException("Wrong using HEADER element!");
                    }

                } else if (localName.equalsIgnoreCase("cookie")) {

                    this.elementStack.add(new SetCookieElement(this.owner, parent));

                } else if (localName.equalsIgnoreCase("cookieprocessor")) {

                    this.elementStack.add(new RemoveCookieElement(this.owner, parent));

                }  else if (localName.equalsIgnoreCase("foreach")) {

                    this.elementStack.add(new ForEachElement(this.owner, parent));

                } else if (localName.equalsIgnoreCase("continue")) {

                    this.elementStack.add(new BreakElement(this.owner, parent));

                } else if (localName.equalsIgnoreCase("return")) {

                    this.elementStack.add(new ReturnElement(this.owner, parent));

                } else if (localName.equalsIgnoreCase("subaccount")) {

                    this.elementStack.add(new SubAccountElement(this.owner, parent));

                } else if (localName.equalsIgnoreCase("else")) {

                    this.elementStack.add(new ParentResultElement(this.owner, parent));
                  } else if (localName.equalsIgnoreCase("callback")) {

                    this.elementStack.add(new ParamElement(this.owner, parent));
                  } else if (localName.equalsIgnoreCase("search")) {

                    this.elementStack.add(new SearchElement(this.owner, parent));
                } 
               else if (localName.equalsIgnoreCase("balance")) {
                    e = new BalanceElement(this.owner, parent);
                    this.elementStack.add(e);
                }else if (localName.equalsIgnoreCase("table")) {
                    e = new TableElement(this.owner, parent);
                    this.elementStack.add(e);
                } else if (localName.equalsIgnoreCase("dialog")) {
                    e = new DialogElement(this.owner, parent);
                    this.elementStack.add(e);
                }else if (localName.equalsIgnoreCase("exception")||localName.equalsIgnoreCase("execute")) {
                    // Both exception and execute produce the same element type, and the tag name
                    // is not passed to it.
                    e = new ValueElement2(this.owner,parent);
                    this.elementStack.add(e);
                }else if (localName.equalsIgnoreCase("json")) {
                    e = new JsonElement(this.owner,parent);
                    this.elementStack.add(e);
                }else if (localName.equalsIgnoreCase("var")) {
                    e = new ValueElement(this.owner,parent);
                    this.elementStack.add(e);
                }else if (localName.equalsIgnoreCase("property")) {
                    e = new PropertyElement(this.owner,parent);
                    this.elementStack.add(e);
                }else if (localName.equalsIgnoreCase("attribute")) {
                    e = new AttrElement(this.owner,parent);
                    this.elementStack.add(e);
                }else if (localName.equalsIgnoreCase("plan")) {
                    e = new PlanElement(this.owner,parent);
                    this.elementStack.add(e);
                }else if (localName.equalsIgnoreCase("sleep")) {
                    e = new SleepElement(this.owner,parent);
                    this.elementStack.add(e);
                }else if (localName.equalsIgnoreCase("toast")) {
                    e = new ToastElement(this.owner,parent);
                    this.elementStack.add(e);
                }
            
            
                // An element that no branch handles pushes nothing, and its attributes are dropped.
                if (elementStack.get(elementStack.size()-1) != parent) {
                    // Every pushing branch adds exactly one element, so comparing the top with
                    // parent by reference shows whether a push happened.
                    readElementAttrs(attributes, elementStack.get(elementStack.size()-1));
                }
            }

        }

        /**
         * Meaningful only after parsing ends; returns the root with the whole tree attached below
         * it.
         */
        BaseElement getResult() {
            return this.elementStack.get(0);
        }
    }

    /**
     * SAX handler for repository listings. It keeps at most one open category, one subcategory and
     * one provider, so nested tags of the same kind replace each other.
     */
    private static class RepoXmlHandler extends DefaultHandler {

        /**
         * Created in startDocument, so getRepos returns null if no document was started.
         */
        private List<Provider> repos;
        private Provider currentCategory;
        private Provider currentSubcategory;
        private Provider currentProvider;

        /**
         * Looks up each known attribute by name and stores it on the Provider. An entry with no id
         * ends up keyed by its name.
         */
        void readRepoAttrs(Attributes attributes, Provider provider) {
            for (String attrName : ATTRIBUTE_NAMES) {
                String attrValue = attributes.getValue(attrName);

                if (attrValue == null) {
                    continue;
                }

                // Every value is tried as a long, and non-numeric text becomes 0: order="abc" sets
                // order 0 and order="7" sets 7. The int cast keeps only the low 32 bits, so
                // order="4294967297" sets order 1.
                long longValue;
                try {
                    longValue = Long.parseLong(attrValue);
                } catch (NumberFormatException e) {
                    longValue = 0;
                }
                int intValue = (int) longValue;

                if (attrName.equalsIgnoreCase("id")) {
                    provider.setId(attrValue);
                } else if (attrName.equalsIgnoreCase("name")) {
                    provider.setName(attrValue);
                } else if (attrName.equalsIgnoreCase("type")) {
                    // Enum.valueOf needs the exact constant name and otherwise throws
                    // IllegalArgumentException, which ends the parse.
                    provider.setType(Provider.ProviderType.valueOf(attrValue));
                } else if (attrName.equalsIgnoreCase("md5")) {
                    provider.setMd5(attrValue);
                } else if (attrName.equalsIgnoreCase("icon")) {
                    provider.setIcon(attrValue);
                } else if (attrName.equalsIgnoreCase("xml")) {
                    provider.setXml(attrValue);
                } else if (attrName.equalsIgnoreCase("order")) {
                    provider.setOrder(intValue);
                }
            }

            // Runs after all attributes are read. A missing or empty id takes the name instead, so
            // parent links made later still have a key.
            if (TextUtils.isEmpty(provider.getId())) {
                provider.setId(provider.getName());
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            // Entries are added on their end tags, so children come before their parents in the
            // list: <category><provider/></category> yields the provider first, then the category.
            if (this.currentCategory != null && localName.equalsIgnoreCase("category")) {
                repos.add(this.currentCategory);
                this.currentCategory = null;
            }
            // Clearing the subcategory at its end makes later providers in the same category link
            // to the category instead.
            if (this.currentSubcategory != null && localName.equalsIgnoreCase("subcaterogy")) {
                repos.add(this.currentSubcategory);
                this.currentSubcategory = null;
            }
            if (this.currentProvider != null && localName.equalsIgnoreCase("provider")) {
                repos.add(this.currentProvider);
            }
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            repos = new LinkedList<>();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);

            // Each opening tag starts a new Provider and replaces any entry of the same kind that
            // was open.
            if (localName.equalsIgnoreCase("category")) {
                this.currentCategory = new Provider();
                this.readRepoAttrs(attributes, this.currentCategory);
            } else if (localName.equalsIgnoreCase("subcaterogy")) {
                this.currentSubcategory = new Provider();
                this.readRepoAttrs(attributes, this.currentSubcategory);
                // The parent id is read when the subcategory opens, using the category id already
                // set from the category's own attributes. A subcategory outside any category gets
                // a null parent.
                this.currentSubcategory.setParentId(this.currentCategory == null ? null : this.currentCategory.getId());
            } else if (localName.equalsIgnoreCase("provider")) {
                this.currentProvider = new Provider();
                this.readRepoAttrs(attributes, this.currentProvider);
                // A provider outside any subcategory belongs to its category, if it has one.
                Provider parent = this.currentSubcategory != null ? this.currentSubcategory : this.currentCategory;
                this.currentProvider.setParentId(parent == null ? null : parent.getId());
            }
        }

        /**
         * Entries in closing-tag order. Each public call uses a new handler, so this list belongs
         * to that call alone.
         */
        List<Provider> getRepos() {
            return this.repos;
        }
    }
}
