package tr.com.quatevio.eimza.xml.large.util;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.events.XMLEvent;

/**
 * Merges two XML files as streams, so neither document is loaded fully into memory.
 */
public class STAXCombineFiles {

	/**
	 * <code>signatureFile</code> parametresinde verilen dosyadaki imza,
	 * <code>unsignedFile</code> parametresinde verilen dosyada ad alanı ve
	 * adı verilen düğümün kapanışından hemen önce eklenir ve sonuç
	 * <code>outputFile</code> parametresinde verilen dosyaya yazılır. Eğer
	 * verilen düğüm bulunamazsa hata üretir.
	 * 
	 * @param qualifyingNS İmza eklenecek üst düğümün ad alanı
	 * @param qualifyingNode İmza eklenecek üst düğümün düğüm adı.
	 * @param unsignedFile Boş imzalar eklenmiş imzasız veri dosyasının yolu ve adı.
	 * @param signatureFile Boş imza dosyasının yolu ve adı.
	 * @param outputFile Hazırlanan imzasız dosyanın yazılacağı yol ve ad.
	 *
	 */
	public static void combine(String qualifyingNS,
			String qualifyingNode,			
			String unsignedFile,
			String signatureFile,
			String outputFile) throws Exception 
	{		
		FileInputStream unsignedFileInputStream = null;
		XMLEventReader unsignedReader = null;
		
		XMLEventWriter outputWriter = null;
		BufferedOutputStream bosWriter = null;
		
		boolean nodeFound = false;
		
		try 
		{
			unsignedFileInputStream = new FileInputStream(unsignedFile);
		    XMLInputFactory xmlif = XMLInputFactory.newInstance();
		    // External entities are disabled on both readers, so they are not resolved when these
		    // files are parsed.
		    xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		    unsignedReader = xmlif.createXMLEventReader(unsignedFileInputStream, "UTF-8");
		    
			bosWriter = new BufferedOutputStream(new FileOutputStream(outputFile), 65536);
		    outputWriter = XMLOutputFactory.newInstance().createXMLEventWriter(bosWriter, "UTF-8");
		    
		    while(unsignedReader.hasNext()) 
		    {
		    	XMLEvent event = (XMLEvent) unsignedReader.next();
		    	// Only end elements are inspected, which places the signature as the last child of
		    	// the matching node.
		    	if (event.getEventType() == XMLStreamConstants.END_ELEMENT) 
		    	{
		    		QName qName = event.asEndElement().getName();
		    		// The match needs both the local name and the namespace URI. A node with the
		    		// right name in the default or another namespace does not match.
		    		if (qName.getLocalPart().equals(qualifyingNode) && 
		    				qName.getNamespaceURI().equals(qualifyingNS)) 
		    		{
		    			// Every matching end element receives a copy of the signature, not only
		    			// the first.
		    			nodeFound = true;		    			
		    			/* İmza, düğüm kapanmadan hemen önce ekleniyor */
		    			insertSignatureFile(signatureFile, outputWriter);
		    			outputWriter.add(event);
		    		}
		    		else 
		    		{
		    			/* Eğer dosya içeriğinden değilse, aynen çıktı olarak gönder */
	    				outputWriter.add(event);
		    		}
		    	} 
		    	else 
		    	{
		    		/* Dosya içerikleri aynen sonuca eklenecek */
		    		outputWriter.add(event);
		    	}
		    }
		    outputWriter.flush();
		} 
		finally 
		{
			// The writer is closed before the buffered stream it writes into, so pending events
			// reach the file before it is closed.
			if (outputWriter != null) 
			{
				outputWriter.close();
			}
		    outputWriter = null;		    
		    if (bosWriter != null) 
		    {
		    	bosWriter.close();
		    }
		    bosWriter = null;
		    			
			if (unsignedReader != null) 
			{
				unsignedReader.close();
			}
			unsignedReader = null;
			
			if (unsignedFileInputStream != null) 
			{
				unsignedFileInputStream.close();
			}
			unsignedFileInputStream = null;
		}
		// This is checked only after all streams are closed, so the output file is still fully
		// written when the exception is thrown.
		if (!nodeFound) 
		{
			throw new Exception("İmzanın ekleneceği düğümm bulunamadı " +
					"(ns: " + qualifyingNS + ", n: " + qualifyingNode + ")");
		}
	}

	private static void insertSignatureFile(String signatureFile,
			XMLEventWriter outputWriter) throws Exception 
	{
	    FileInputStream sigFileStream = new FileInputStream(signatureFile);
	    XMLInputFactory xmlif = XMLInputFactory.newInstance();
	    xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
	    XMLEventReader sigReader = xmlif.createXMLEventReader(sigFileStream, "UTF-8");

	    boolean canWrite = false;
	    
	    // Only events from the ds:Signature start tag through its end tag are copied. The prolog
	    // and any surrounding elements of the signature file are dropped.
	    while(sigReader.hasNext()) 
	    {
	    	XMLEvent event = (XMLEvent) sigReader.next();
	    	if (event.getEventType() == XMLStreamConstants.START_ELEMENT) 
	    	{
	    		QName qName = event.asStartElement().getName();
	    		if (qName.getLocalPart().equals("Signature") && 
	    				qName.getNamespaceURI().equals(XMLSignature.XMLNS)) 
	    		{
	    			canWrite = true;
	    		}
	    	}
	    	if (canWrite) 
	    	{
	    		outputWriter.add(event);
	    	}
	    	// The end check runs after the write, so the closing Signature tag itself is still
	    	// copied.
	    	if (event.getEventType() == XMLStreamConstants.END_ELEMENT) 
	    	{
	    		QName qName = event.asEndElement().getName();
	    		if (qName.getLocalPart().equals("Signature") && 
	    				qName.getNamespaceURI().equals(XMLSignature.XMLNS)) 
	    		{
	    			canWrite = false;
	    		}
	     	}    	
	    }
	    
	    // Flushing here pushes the inserted signature out before the outer loop writes the
	    // parent's end tag.
	    outputWriter.flush();
	    
	    sigReader.close();
	    sigReader = null;
		
	    sigFileStream.close();
	    sigFileStream = null;
	}
}
