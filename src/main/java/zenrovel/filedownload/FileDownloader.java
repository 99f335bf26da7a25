/*
 * Abstract contract that lets FileDownloaderFactory return any downloader behind one downloadFiles
 * call.
 */
package zenrovel.filedownload;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class FileDownloader 
{
	public abstract int downloadFiles(String fileList,String directory, DefaultMutableTreeNode rootTreeNode) throws Exception;
}
