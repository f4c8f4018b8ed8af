/*
 * Both parse overloads wrap their input in a SAX InputSource and pass it to one helper, which runs
 * the JDK parser with the caller's handler. The string overload reads through a StringReader, and
 * the stream overload also carries the encoding.
 */
package app.catalog;

import android.util.Xml;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** Android's Xml.parse runs on native Expat, which Robolectric lacks: the JDK's SAX parser does it here. */
@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    protected static void parse(String xml, ContentHandler handler) throws Exception {
        parse(new InputSource(new StringReader(xml)), handler);
    }

    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws Exception {
        InputSource source = new InputSource(in);
        // Xml.Encoding names such as UTF_8 use underscores, while InputSource expects charset
        // names such as UTF-8.
        source.setEncoding(encoding.name().replace('_', '-'));
        parse(source, handler);
    }

    private static void parse(InputSource source, ContentHandler handler) throws Exception {
        // newDefaultInstance returns the JDK's built-in factory, ignoring any other SAX
        // implementation on the classpath.
        SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
        // With namespace awareness on, the handler receives namespace URIs and local names in its
        // element callbacks.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(source);
    }
}
