/*
 * Returns 0 without reading the list, writing files or adding tree nodes.
 */
package zenrovel.filedownload;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * TODO : Yapılacak
 */
public class XmlFileDownloader extends FileDownloader
{
	@Override
	public int downloadFiles(String fileList,String directory, DefaultMutableTreeNode rootTreeNode) throws Exception
	{
		return 0;
	}
}
