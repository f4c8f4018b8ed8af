/*
 * Parses XML text into a DOM Document with the platform's default, non-namespace-aware factory.
 */
package app.accounts.backup;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses XML text into a DOM document.
 */
public final class XmlParser {

    public static Document parseXmlString(String xml) throws Exception {
        // Malformed XML makes parse throw.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
    }
}
