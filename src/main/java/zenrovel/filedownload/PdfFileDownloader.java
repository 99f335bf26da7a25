/*
 * Downloads each listed PDF into the directory, reads its PAdES signatures, and adds one tree node
 * per file marked with signature structure "pdf". The list is a flat "é"-separated string read
 * three fields at a time: URL, save name and display name.
 */
package zenrovel.filedownload;

import zenrovel.NodeData;
import zenrovel.lang.Language;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import tr.com.quatevio.eimza.api.pdf.ImzaliPdfPades;
import tr.com.quatevio.eimza.api.pdf.ImzaliPdfSignerInfo;
import tr.com.quatevio.eimza.utils.Utilities;

public class PdfFileDownloader extends FileDownloader
{
	@Override
	public int downloadFiles(String fileList,String directory, DefaultMutableTreeNode rootTreeNode) throws Exception
	{
		String[] fileNames = fileList.split("é");
		// The number of parts must be a multiple of three, or the last partial group throws
		// ArrayIndexOutOfBoundsException.
		for(int i=0;i<fileNames.length;i+=3)
		{
			String url = fileNames[i];
			String saveName = fileNames[i+1];
			String name = fileNames[i+2];
			String tmpurl = "";
			if(saveName.lastIndexOf('.') < 0)
			{
				tmpurl = url.substring(url.lastIndexOf('.'));
				if(tmpurl.indexOf('?') != -1)
					tmpurl = tmpurl.substring(0,tmpurl.indexOf('?'));
			}
			String filePath = directory+"\\"+saveName+tmpurl;
			try
			{
				// A save name that resolves outside the directory is rejected here, before
				// anything is fetched.
				checkInsideDirectory(directory+"\\", filePath);
				Utilities.writeFromUrlToPath(url,filePath);
			}
			catch(Exception exp)
			{
				throw new Exception("'" + name + "' " + Language.DOSYA_INDIR_HATA, exp);
			}
			NodeData newNode = null;
	    	DefaultMutableTreeNode newTreeNode = null;
	    	boolean imzali = false;
	    	try
	    	{
	    		ImzaliPdfPades imzaliPdf = new ImzaliPdfPades();
	    		imzaliPdf.belgeBelirle(new FileInputStream(filePath));
	    		List<ImzaliPdfSignerInfo> imzalar = imzaliPdf.imzalariAl();
	    		// A file counts as signed only when imzalariAl returns at least one signer; a null
	    		// or empty list means unsigned.
	    		imzali = (imzalar != null && imzalar.size() > 0);
	    	}
	    	catch(Exception exp)
			{
				// A parse failure here aborts the whole download with this message; it is not
				// treated as an unsigned file.
				throw new Exception("'" + name + "' İmza Ayrıştırılırken Hata Oluştu", exp);
			}
	    	newNode = new NodeData();
	    	newNode.SetIsmi(name);
	    	newNode.setPath(filePath);
	    	newNode.setImzaYapisi("pdf");
	    	// A signed file gets type 6. An unsigned file gets 1 if it is the first entry and 4
	    	// otherwise.
	    	if(imzali)
	    		newNode.SetTipi(6);
	    	else
	    	{
		    	if(i == 0)
		    		newNode.SetTipi(1);
		    	else
		    		newNode.SetTipi(4);
	    	}
	    	newTreeNode = new DefaultMutableTreeNode(newNode);
	    	rootTreeNode.add(newTreeNode);
		}
		return 0;
	}

	private static void checkInsideDirectory(String baseDir, String filePath) throws IOException
	{
		String base = new File(baseDir).getCanonicalPath();
		if(!base.endsWith(File.separator))
			base += File.separator;
		if(!new File(filePath).getCanonicalPath().startsWith(base))
			throw new IOException("Geçersiz dosya yolu: " + filePath);
	}
}
