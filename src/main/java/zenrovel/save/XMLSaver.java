/*
 * Serializes a signature result tree into an XML file. save first builds a whole DOM in memory:
 * each child of the root, or the signature tree held by its NodeData, becomes a Document element.
 * Signed content nested under a document recurses as another Document, and child nodes become
 * Signature elements, with deeper levels marked serial. The DOM is then written to the path by an
 * identity transform, and transform errors are wrapped in SaveExcepion. The saver reports both
 * disk saving and server sending, and only the constructor sets immediate.
 */
package zenrovel.save;

import zenrovel.NodeData;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import tr.com.quatevio.eimza.utils.DateFormatter;

public class XMLSaver extends Saver {

    @Override
    public boolean isSaveToDisk() {
        return true;
    }

    @Override
    public boolean isSendToServer() {
        return true;
    }

    public XMLSaver() {

    }

    /**
     * SaverFactory passes true here for the name XMLSaverImmediate; the no-argument constructor
     * keeps the inherited false.
     */
    public XMLSaver(boolean immediate) {
        this.immediate = immediate;
    }

    @Override
    public void save(DefaultMutableTreeNode rootTreeNode, String path) throws SaveExcepion {
        Document doc = DosyaBilgileriniOlustur(rootTreeNode);
        try {
            saveXml(doc, path);
        } catch (TransformerException e) {
            // Only TransformerException is wrapped; runtime exceptions from building, such as a
            // ClassCastException from a user object that is not NodeData, propagate unchanged and
            // leave the file unwritten.
            throw new SaveExcepion("Sonuc Xml Kaydedilirken Hata Oluştu", e);
        }
    }

    @Override
    public String toString() {
        return "XMLSaver";
    }

    // ################################################################################################
    // XML
    // create

    private Document DosyaBilgileriniOlustur(DefaultMutableTreeNode rootTreeNode) {

        // Produces one Document element per direct child, in child order; a root with three
        // children gives three, and a childless root gives an empty Documents element.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;

        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }

        Document document = builder.newDocument();

        Element root = document.createElement("Documents");
        document.appendChild(root);

        for (int i = 0; i < rootTreeNode.getChildCount(); ++i) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) rootTreeNode.getChildAt(i);
            DefaultMutableTreeNode imzaAgaci = ((NodeData) node.getUserObject()).getImzaAgaci();

            // When the NodeData holds its own signature tree, that tree replaces the node as the
            // source of the Document.
            if (imzaAgaci == null) {
                BilgileriOlustur(document, document.getDocumentElement(), node);
            } else {
                BilgileriOlustur(document, document.getDocumentElement(), imzaAgaci);
            }
        }

        return document;

    }

    /**
     * Appends one Document for currentTreeNode under root, recursing through Content for signed
     * content and listing children as signatures.
     */
    private void BilgileriOlustur(Document doc, Element root, TreeNode currentTreeNode) {

        DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) currentTreeNode;

        Element currentDocument = doc.createElement("Document");
        root.appendChild(currentDocument);

        /* Belgenin Id'si Olmadığı için NA eklendi */
        Element documentId = doc.createElement("DocumentId");
        documentId.setTextContent("NA");
        currentDocument.appendChild(documentId);

        Element documentName = doc.createElement("DocumentName");
        // Only the last path segment is kept, so a path of /in/contract.pdf gives DocumentName
        // contract.pdf.
        documentName.setTextContent(new File(((NodeData) currentNode.getUserObject()).getPath()).getName());
        currentDocument.appendChild(documentName);

        Element contentNode = doc.createElement("Content");
        currentDocument.appendChild(contentNode);

        Element contentType = doc.createElement("ContentType");

        // Only the first child decides: if its NodeData reports ImzaliDosyami as true, ContentType
        // is D and that child becomes a nested Document inside Content; otherwise, including when
        // there are no children, it is R.
        if (currentNode.getChildCount() != 0 && ((NodeData) ((DefaultMutableTreeNode) currentNode.getChildAt(0)).getUserObject()).ImzaliDosyami()) {
            contentType.setTextContent("D");
            contentNode.appendChild(contentType);

            // The first child is therefore written twice, here as nested content and again as a
            // Signature in the loop below.
            BilgileriOlustur(doc, contentNode, currentNode.getChildAt(0));
        } else {
            contentType.setTextContent("R");
            contentNode.appendChild(contentType);
        }

        // A leaf node gets no Signatures element; when present it follows Content.
        if (currentNode.getChildCount() > 0) {
            Element signatures = doc.createElement("Signatures");

            for (int i = 0; i < currentNode.getChildCount(); ++i) {
                ImzaBilgileriniOlustur(doc, signatures, currentNode.getChildAt(i), 0);

            }

            currentDocument.appendChild(signatures);
        }
    }

    /**
     * Writes one Signature, then recurses into its children with type 1; for example, child A with
     * grandchild B gives Signature A typed P holding a Signatures element with Signature B typed
     * S.
     */
    private void ImzaBilgileriniOlustur(Document doc, Element signatures, TreeNode treeNode, int type) {
        DefaultMutableTreeNode mutableTreeNode = (DefaultMutableTreeNode) treeNode;

        NodeData anode = (NodeData) mutableTreeNode.getUserObject();
        Element signature = doc.createElement("Signature");
        signatures.appendChild(signature);

        Element signatureType = doc.createElement("SignatureType");
        signatureType.setTextContent((type == 0) ? "P" : "S");
        // Type 0=>parallel 1=>serial
        signature.appendChild(signatureType);

        Element tcId = doc.createElement("TcId");
        tcId.setTextContent(anode.getImzaciSertifikasi().kimlikNoAl());
        signature.appendChild(tcId);

        Element name = doc.createElement("Name");
        name.setTextContent(anode.getImzaciSertifikasi().sahibiAl());
        signature.appendChild(name);

        Element date = doc.createElement("Date");
        String sDate = DateFormatter.goster(anode.getImzaTarihi());
        // Null values become empty text here and in the mail fields below, so every Signature
        // carries the same set of child elements.
        if (sDate != null) {
            date.setTextContent(sDate);
        } else {
            date.setTextContent("");
        }
        signature.appendChild(date);

        Element mailTo = doc.createElement("MailTo");
        if (anode.getMailedTo() != null) {
            mailTo.setTextContent(anode.getMailedTo());
        } else {
            mailTo.setTextContent("");
        }
        signature.appendChild(mailTo);

        Element mailDate = doc.createElement("MailDate");
        if (anode.getMailDate() != null) {
            mailDate.setTextContent(DateFormatter.goster(anode.getMailDate()));
        } else {
            mailDate.setTextContent("");
        }
        signature.appendChild(mailDate);

        Element mailSubject = doc.createElement("MailSubject");
        if (anode.getMailSubject() != null) {
            mailSubject.setTextContent(anode.getMailSubject());
        } else {
            mailSubject.setTextContent("");
        }
        signature.appendChild(mailSubject);

        Element mailText = doc.createElement("MailText");
        if (anode.getMailtext() != null) {
            mailText.setTextContent(anode.getMailtext());
        } else {
            mailText.setTextContent("");
        }
        signature.appendChild(mailText);

        // Appended even with no children, so every Signature ends in a possibly empty Signatures
        // element.
        Element serialSignatures = doc.createElement("Signatures");

        for (int i = 0; i < mutableTreeNode.getChildCount(); ++i) {
            ImzaBilgileriniOlustur(doc, serialSignatures, mutableTreeNode.getChildAt(i), 1);
        }

        signature.appendChild(serialSignatures);
    }

    public void saveXml(Document doc, String sonucXMLAddress) throws TransformerException {

        TransformerFactory tFactory = TransformerFactory.newInstance();
        // The encoding property set next makes both the written bytes and the XML declaration use
        // ISO-8859-9.
        Transformer transformer = tFactory.newTransformer();

        // finalize framework-specific configuration
        transformer.setOutputProperty("encoding", "ISO-8859-9");

        // construct a Source using DOM
        DOMSource source = new DOMSource(doc);

        // construct a Result configured with appropriate File
        StreamResult result = new StreamResult(new File(sonucXMLAddress));

        // send the source tree to the result tree
        transformer.transform(source, result);

    }

    @Override
    public boolean isImmediate() {
        return immediate;
    }

}
