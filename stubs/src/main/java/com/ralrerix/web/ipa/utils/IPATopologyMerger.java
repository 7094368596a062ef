package com.ralrerix.web.ipa.utils;

// Stand-in for the IPA web application's com.ralrerix.web.ipa.utils.IPATopologyMerger: merges the
// product topology this tool found into the IPA environments XML. That XML is
//   <IPAEnvironments>
//     <Environment name="..." primaryProduct="..." secondaryProduct="...">
//       <PrimaryNode name="host" installed="YES|NO|UNKNOWN">
//         <SecondaryNode name="host">
//           <FoundBy node="..." plugIn="..." product="..."/>
//           <Product name="..." installed="YES|NO|UNKNOWN"/>
//         </SecondaryNode>
//       </PrimaryNode>
//     </Environment>
//   </IPAEnvironments>
// For each environment naming both products, every machine of the found topology is added or
// updated (machine names match without regard to case); its FoundBy and Product entries are
// replaced by the found ones. Machines only the XML names stay as they are.

import com.ralrerix.web.ipa.utils.HCTopologyWrapper.HCException;
import com.ralrerix.web.ipa.utils.HCTopologyWrapper.HCPrimaryNode;
import com.ralrerix.web.ipa.utils.HCTopologyWrapper.HCProductFoundByNode;
import com.ralrerix.web.ipa.utils.HCTopologyWrapper.HCProductInfo;
import com.ralrerix.web.ipa.utils.HCTopologyWrapper.HCSecondaryNode;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class IPATopologyMerger {
    private IPATopologyMerger() {
    }

    /**
     * @return the merged XML; an empty or missing iIPAEnvironments names no environment and is
     *         returned as it is
     */
    public static String mergeTopology(String iIPAEnvironments, HCTopologyWrapper iTopologyWrapper) throws HCException {
        if (iIPAEnvironments == null || iIPAEnvironments.trim().isEmpty()) {
            return iIPAEnvironments;
        }
        Document lDocument;
        try {
            lDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(iIPAEnvironments)));
        } catch (Exception ex) {
            throw new HCException("The IPA environments are not valid XML: " + ex.getLocalizedMessage());
        }
        NodeList lEnvironments = lDocument.getElementsByTagName("Environment");
        for (int i = 0; i < lEnvironments.getLength(); i++) {
            Element lEnvironment = (Element) lEnvironments.item(i);
            String lPrimaryProduct = lEnvironment.getAttribute("primaryProduct");
            String lSecondaryProduct = lEnvironment.getAttribute("secondaryProduct");
            if (lPrimaryProduct.isEmpty() || lSecondaryProduct.isEmpty()) {
                continue;
            }
            Map<String, HCPrimaryNode> lTopology = iTopologyWrapper.GetProductTopology(lPrimaryProduct, lSecondaryProduct);
            for (Map.Entry<String, HCPrimaryNode> lPrimary : lTopology.entrySet()) {
                Element lPrimaryElement = child(lEnvironment, "PrimaryNode", lPrimary.getKey());
                lPrimaryElement.setAttribute("installed", lPrimary.getValue().mTopologyProductInfo.mIsProductInstalled.name());
                for (Map.Entry<String, HCSecondaryNode> lSecondary : lPrimary.getValue().mProductTopologySecondaryNodes.entrySet()) {
                    Element lSecondaryElement = child(lPrimaryElement, "SecondaryNode", lSecondary.getKey());
                    while (lSecondaryElement.hasChildNodes()) {
                        lSecondaryElement.removeChild(lSecondaryElement.getFirstChild());
                    }
                    for (HCProductFoundByNode lFoundBy : lSecondary.getValue().mProductTopologyFoundByNodes) {
                        Element lElement = lDocument.createElement("FoundBy");
                        lElement.setAttribute("node", lFoundBy.mNodeName);
                        lElement.setAttribute("plugIn", lFoundBy.mPlugInName);
                        lElement.setAttribute("product", lFoundBy.mSupportedProductName);
                        lSecondaryElement.appendChild(lElement);
                    }
                    for (HCProductInfo lProduct : lSecondary.getValue().mTopologyProductInfos.values()) {
                        Element lElement = lDocument.createElement("Product");
                        lElement.setAttribute("name", lProduct.mProductName);
                        lElement.setAttribute("installed", lProduct.mIsProductInstalled.name());
                        lSecondaryElement.appendChild(lElement);
                    }
                }
            }
        }
        try {
            StringWriter lWriter = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(lDocument), new StreamResult(lWriter));
            return lWriter.toString();
        } catch (Exception ex) {
            throw new HCException("Cannot write the merged topology: " + ex.getLocalizedMessage());
        }
    }

    /**
     * The child element of that tag and name, added when there is none.
     */
    private static Element child(Element iParent, String iTag, String iName) {
        for (Node lNode = iParent.getFirstChild(); lNode != null; lNode = lNode.getNextSibling()) {
            if (lNode instanceof Element && lNode.getNodeName().equals(iTag)
                    && ((Element) lNode).getAttribute("name").equalsIgnoreCase(iName)) {
                return (Element) lNode;
            }
        }
        Element lElement = iParent.getOwnerDocument().createElement(iTag);
        lElement.setAttribute("name", iName);
        iParent.appendChild(lElement);
        return lElement;
    }
}
