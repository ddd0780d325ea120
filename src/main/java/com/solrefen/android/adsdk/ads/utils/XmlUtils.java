/*
 * Helpers for DOM XML: read a node's trimmed text, parse a string into a Document, and serialize a
 * node back to a string. Parsing and serializing catch every exception, log it through Logger and
 * return null, so callers must check for null rather than catch.
 */
package com.solrefen.android.adsdk.ads.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solrefen.android.adsdk.ads.logs.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class XmlUtils {

    /**
     * Private so the class is used only through its static methods.
     */
    private XmlUtils() {
    }

    /**
     * The node's text, CDATA included, trimmed; null for a null node.
     */
    @Nullable
    public static String getNodeValue(@Nullable Node node) {
        // A node whose getTextContent returns null also gives null here, rather than failing on
        // trim.
        if (node == null || node.getTextContent() == null) {
            return null;
        }
        return node.getTextContent().trim();
    }

    /**
     * Parses with a default factory and normalizes the result. On malformed input, such as an
     * unclosed tag, the error is logged and null is returned.
     */
    @Nullable
    public static Document stringToDocument(@NonNull String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references stay as reference nodes instead of being replaced by their text.
            factory.setExpandEntityReferences(false);
            Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            // Merges adjacent text nodes under the root, so each run of text is held in one node.
            doc.getDocumentElement().normalize();
            return doc;
        } catch (Exception e) {
            Logger.e("error parsing xml document", e);
            return null;
        }
    }

    /**
     * Serializes the node without an XML declaration, so several results can be joined under one
     * root.
     */
    @Nullable
    public static String xmlDocumentToString(@NonNull Node node) {
        try {
            // A transformer made without a stylesheet copies the node unchanged to the writer.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            Logger.e("error writing xml node", e);
            return null;
        }
    }
}
