/*
 * Returns a new downloader instance for each recognised list-type name. DefaultFileListType and
 * SaysisFileListType both map to DefaultFileDownloader, and any unknown name throws an Exception
 * that names it.
 */
package zenrovel.filedownload;

public class FileDownloaderFactory 
{
	public static FileDownloader createDownloader(String name) throws Exception
	{
		// A null name throws NullPointerException here.
		if(name.equals("DefaultFileListType"))
			return new DefaultFileDownloader();
		if(name.equals("SaysisFileListType"))
			// DefaultFileDownloader ile aynı sınıfı kullanıyor
			return new DefaultFileDownloader();
		else if(name.equals("FolderFileListType"))
			return new FolderFileDownloader();
		else if(name.equals("PdfFileListType"))
			return new PdfFileDownloader();
		else if(name.equals("CmsPdfFileListType"))
			return new CmsPdfFileDownloader();
		else if(name.equals("EasyWSFileListType"))
			return new EasyWSFileDownloader();
		else
			throw(new Exception("'" + name + "' isimli bir dosya indirme şekli bulunmuyor!"));
	}
}
