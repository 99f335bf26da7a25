/*
 * Downloads each listed URL into the target directory, checks whether the saved file is signed,
 * and appends one tree node per file under rootTreeNode. The list is a flat "é"-separated string
 * read four fields at a time. The fourth field selects PAdES checking for "pdf" and a generic
 * signed-data check for anything else.
 */
package zenrovel.filedownload;

import zenrovel.NodeData;
import zenrovel.lang.Language;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.tree.DefaultMutableTreeNode;

import tr.com.quatevio.eimza.api.pdf.ImzaliPdfPades;
import tr.com.quatevio.eimza.utils.Utilities;

/**
 * Açıklama :
 * Liste her dosya için url, kayıt adı, görünen ad ve imza yapısı içerir.
 * İmza yapısı "pdf" ise PAdES, değilse CMS imza denetimi yapılır.
 */
public class CmsPdfFileDownloader extends FileDownloader 
{
	@Override
	public int downloadFiles(String fileList, String directory, DefaultMutableTreeNode rootTreeNode) throws Exception
	{
		String[] fileNames = fileList.split("é");
		// The number of split parts must be a multiple of four; a trailing partial group makes
		// fileNames[i + 3] throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fileNames.length; i += 4)
		{
			String url = fileNames[i];
			String saveName = fileNames[i + 1];
			String name = fileNames[i + 2];
			String signMode = fileNames[i + 3];
			String tmpurl = "";
			if (saveName.lastIndexOf('.') < 0)
			{
				tmpurl = url.substring(url.lastIndexOf('.'));
				if(tmpurl.indexOf('?') != -1)
					tmpurl = tmpurl.substring(0, tmpurl.indexOf('?'));
			}
			String filePath = directory + File.separator + saveName + tmpurl;
			try
			{
				// The path check runs before anything is written, so a saveName such as "../x"
				// fails here and is reported as the download error for that name.
				checkInsideDirectory(directory + File.separator, filePath);
				Utilities.writeFromUrlToPath(url, filePath);
			}
			catch (Exception exp)
			{
				throw new Exception("'" + name + "' " + Language.DOSYA_INDIR_HATA, exp);
			}
			NodeData newNode = null;
			DefaultMutableTreeNode newTreeNode = null;
			boolean imzali = false;
			if (signMode.equals("pdf"))
			{
				try
				{
					ImzaliPdfPades imzaliPdf = new ImzaliPdfPades();
					imzaliPdf.belgeBelirle(new FileInputStream(filePath));
					imzali = imzaliPdf.isImzali();
				}
				catch (Exception exp)
				{
					throw new Exception("'" + name + "' İmza Ayrıştırılırken Hata Oluştu", exp);
				}
			}
			else
			{
				try
				{
					// A failure here is swallowed and the file is treated as unsigned, whereas a
					// failure in the PDF branch aborts the whole download.
					imzali = Utilities.imzaliVeriMi(new FileInputStream(filePath));
				}
				catch (Exception exp)
				{}
			}
			newNode = new NodeData();
			newNode.SetIsmi(name);
			newNode.setPath(filePath);
			newNode.setImzaYapisi(signMode);
    		// Type 6 marks a signed file. Among unsigned files, only the first list entry (i == 0)
    		// gets type 1 and the rest get 4.
    		if (imzali)
    			newNode.SetTipi(6);
    		else
    		{
    			if (i == 0)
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
		// Canonical paths resolve ".." segments. The trailing separator stops a base such as
		// "/data/dl" from accepting "/data/dl2/x" as a prefix match.
		String base = new File(baseDir).getCanonicalPath();
		if (!base.endsWith(File.separator))
			base += File.separator;
		if (!new File(filePath).getCanonicalPath().startsWith(base))
			throw new IOException("Geçersiz dosya yolu: " + filePath);
	}
}
