/*
 * Copies every regular file of a local folder into the target directory and adds one tree node per
 * copy. Each node is typed by whether the copy holds signed data. Here the first parameter is a
 * folder path rather than a separated list.
 */
package zenrovel.filedownload;

import zenrovel.NodeData;
import zenrovel.lang.Language;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;

import javax.swing.tree.DefaultMutableTreeNode;

import tr.com.quatevio.eimza.utils.Utilities;

/**
 * Açıklama :
 * Belli bir klasör içerisindeki dosyaları gösterebilmek adına dosyaları kopyalar
 */
public class FolderFileDownloader extends FileDownloader
{
	// Klasördeki dosyaları kopyalayıp ağaca node olarak ekliyor
	@Override
	public int downloadFiles(String folderName, String directory, DefaultMutableTreeNode rootTreeNode) throws Exception
	{
		File mainFolder = new File(folderName);
		// Subfolders are skipped. If the folder is missing or cannot be read, listFiles returns
		// null and the loop throws NullPointerException.
		File[] allFiles = mainFolder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File f)
			{
				return !f.isDirectory();
			}
		}); 
		for (int i = 0; i < allFiles.length; i++)
		{
			File thisFile = allFiles[i];
			String name = thisFile.getName();
			String filePath = directory + (directory.endsWith("\\") ? "" : "\\") + name;
			try
			{
				// Mevcut baska yerde duran dosya buraya aktariliyor.
				byte[] fileBytes = Utilities.getBytesFromFile(thisFile);
				Utilities.writeBytesToFile(fileBytes, new File(filePath));
			}
			catch (Exception exp)
			{
				throw new Exception("'" + name + "' " + Language.DOSYA_INDIR_HATA, exp);
			}
			NodeData newNode = null;
			DefaultMutableTreeNode newTreeNode = null;
			boolean imzali = false;
			try
			{
				// Failures are ignored, and the copy is then treated as unsigned.
				imzali = Utilities.imzaliVeriMi(new FileInputStream(filePath));
			}
			catch (Exception exp)
			{}
			newNode = new NodeData();
			newNode.SetIsmi(name);
			newNode.setPath(filePath);
			if (imzali)
				newNode.SetTipi(6);
			else
			{
				// File.listFiles returns files in no guaranteed order, so which file comes first
				// and gets type 1 depends on the listing.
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
}
