/*
 * Fetches documents from a SOAP document service, writes them into the target directory and adds
 * one tree node per file. setConnectionParams must be called first. downloadFiles then logs in
 * once, requests each file with the current session id in a SOAP header, carries forward the
 * session id from each response, and logs out in the finally block. A failure on any single file
 * aborts the whole run.
 */
package zenrovel.filedownload;

import de.minobex.xml.ws.DOCUMENTS_4_0_wsdl.DOCUMENTSStub;

import zenrovel.NodeData;
import zenrovel.lang.Language;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.namespace.QName;
import javax.xml.rpc.holders.ByteArrayHolder;
import javax.xml.rpc.holders.IntHolder;
import javax.xml.rpc.holders.StringHolder;

import org.apache.axis.message.SOAPHeaderElement;

import tr.com.quatevio.eimza.utils.Utilities;

public class EasyWSFileDownloader extends FileDownloader
{
	/**
	 * Holds the "é"-separated service address, user, principal, password, code and locale. It
	 * stays null until it is set, and in that case downloadFiles fails inside its outer catch.
	 */
	private String connectionParams = null;

	public void setConnectionParams(String connectionParams)
	{
		this.connectionParams = connectionParams;
	}

	// fileList : "#" ile ayrılmış gruplar; her grupta object id, document id, dosya adı, görünen ad ve ana dosya/ek bilgisi bulunur
	// directory : dosyaların indirileceği dizin
	// rootTreeNode : dosyaları ağaca eklemek için ana node
	@Override
	public int downloadFiles(String fileList, String directory, DefaultMutableTreeNode rootTreeNode) throws Exception
	{
		DOCUMENTSStub stub = null;
		String sessionId = null;
		try
		{
			String[] connectionParamsParts = connectionParams.split("é");
			String serviceAddress = connectionParamsParts[0];
			String user = connectionParamsParts[1];
			String principal = connectionParamsParts[2];
			String passwd = connectionParamsParts[3];
			String code = connectionParamsParts[4];
			String locale = connectionParamsParts[5];
			
			// These holders are output parameters filled by getDocument and reused for every file,
			// so data.value is overwritten on each iteration.
			StringHolder name = new StringHolder();
			IntHolder size = new IntHolder();
			StringHolder mime = new StringHolder();
			ByteArrayHolder data = new ByteArrayHolder();
			String filePath = "";
			
			stub = new DOCUMENTSStub(new URL(serviceAddress), null);
			// Keeps one HTTP session on this stub across the login, document and logout calls.
			stub.setMaintainSession(true);

			// 1. İş - Servise kullanıcı adı ve şifresi ile giriş
			try
			{
				sessionId = stub.login(user, principal, passwd, code, locale);
			}
			catch(Exception loginExp)
			{
				loginExp.printStackTrace();
				// The outer catch wraps this exception again, so the final message carries both
				// layers.
				throw new Exception("Servise Giriş Yapılamadı", loginExp);
			}
			
			String[] fileGroups = fileList.split("#");
			for(int i = 0; i< fileGroups.length; i++)
			{
				// Each group needs five fields; a group with fewer throws
				// ArrayIndexOutOfBoundsException, which the outer catch turns into a download
				// error.
				String[] fileParts = fileGroups[i].split("é");
				String fileId = fileParts[0];
				String docId = fileParts[1];
				String fileName = fileParts[2];
				String displayName = fileParts[3];
				String dosyaOrEk = fileParts[4];
				try
				{
					// 2. İş - Servisde dosyayı al ve diske yaz
					stub.clearHeaders();
					stub.setHeader(new SOAPHeaderElement(new QName("http://xml.minobex.de/ws/DOCUMENTS.xsd", "sessionID", "DOCUMENTS"), sessionId));
					stub.getDocument(fileId, docId, name, size, mime, data);
					filePath = directory + File.separator + fileName;
					checkInsideDirectory(directory + File.separator, filePath);
					Utilities.writeBytesToFile(data.value, new File(filePath));
			
					//Yine de son bir iş sessionId değişmiş ise almalı			
					SOAPHeaderElement soapReturnElement = stub.getResponseHeader("http://xml.minobex.de/ws/DOCUMENTS.xsd", "sessionID");
					// Both the next file's request and the final logout use this value.
					sessionId = soapReturnElement.getValue();
				}
				catch(Exception exp)
				{
					// Together with the outer catch, a failure on fileId 7 and docId 9 ends as
					// DOSYA_INDIR_HATA followed by " ''fileId: 7, docId: 9''".
					throw new Exception("'fileId: " + fileId + ", docId: " + docId + "'", exp);
				}
				// olusturulan dosyalari node haline getiriyor
				NodeData newNode = null;
		    	DefaultMutableTreeNode newTreeNode = null;
		    	newNode = new NodeData();
		    	
		    	newNode.SetIsmi(displayName);

		    	newNode.setPath(filePath);
		    	// No signature check is made here; the fifth field alone decides the type, with
		    	// "1" giving 1 and any other value giving 4.
		    	if(dosyaOrEk.equals("1"))
		    		newNode.SetTipi(1);
		    	else
		    		newNode.SetTipi(4);

		    	newTreeNode = new DefaultMutableTreeNode(newNode);
		    	rootTreeNode.add(newTreeNode);
			}
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			throw new Exception(Language.DOSYA_INDIR_HATA + " '" + exp.getMessage() + "'", exp);
		}
		finally
		{
			// This also runs when login failed, in which case sessionId is still null. Logout
			// errors are only printed, so they never replace the exception being thrown.
			if(stub != null)
			{
				try
				{
					// Servis Çıkış
					stub.clearHeaders();
					stub.setHeader(new SOAPHeaderElement(new QName("http://xml.minobex.de/ws/DOCUMENTS.xsd", "sessionID", "DOCUMENTS"), sessionId));
					stub.logout();
				}
				catch(Exception logoutExp)
				{
					logoutExp.printStackTrace();
				}
			}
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
