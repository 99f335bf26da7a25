/*
 * Downloads each listed URL into the directory, tests the saved file for signed data, and adds one
 * tree node per file under rootTreeNode. The list is a flat "é"-separated string read three fields
 * at a time: URL, save name and display name.
 */
package zenrovel.filedownload;

import zenrovel.NodeData;
import zenrovel.lang.Language;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.tree.DefaultMutableTreeNode;

import tr.com.quatevio.eimza.utils.Utilities;

public class DefaultFileDownloader extends FileDownloader
{
	@Override
	public int downloadFiles(String fileList,String directory, DefaultMutableTreeNode rootTreeNode) throws Exception
	{
		String[] fileNames = fileList.split("é");
		// If the number of parts is not a multiple of three, the last partial group throws
		// ArrayIndexOutOfBoundsException.
		for(int i=0;i<fileNames.length;i+=3)
		{
			String url = fileNames[i];
			String saveName = fileNames[i+1];
			String name = fileNames[i+2];
			String tmpurl = "";
			// For saveName "rapor" and URL ".../get.docx?x=1" the file becomes
			// directory/rapor.docx; a saveName that already contains a dot is kept as is.
			if(saveName.lastIndexOf('.') < 0)
			{
				tmpurl = url.substring(url.lastIndexOf('.'));
				if(tmpurl.indexOf('?') != -1)
					tmpurl = tmpurl.substring(0,tmpurl.indexOf('?'));
			}
			String filePath = directory+File.separator+saveName+tmpurl;
			try
			{
				checkInsideDirectory(directory+File.separator, filePath);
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
    			// Any failure in the signature check is ignored, and the file counts as unsigned.
    			imzali = Utilities.imzaliVeriMi(new FileInputStream(filePath));
	    	}
    		catch(Exception exp){}
	    	newNode = new NodeData();
	    	newNode.SetIsmi(name);
	    	newNode.setPath(filePath);
	    	if(imzali)
	    		newNode.SetTipi(6);
	    	else
	    	{
		    	// Among unsigned files, only the first list entry gets type 1; later entries get
		    	// 4.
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
		// The canonical comparison with a trailing separator rejects save names that resolve
		// outside the directory, and this happens before any download.
		String base = new File(baseDir).getCanonicalPath();
		if(!base.endsWith(File.separator))
			base += File.separator;
		if(!new File(filePath).getCanonicalPath().startsWith(base))
			throw new IOException("Geçersiz dosya yolu: " + filePath);
	}
}
