/*
 * Uploads files to a document-management SOAP web service and records signature data for each one.
 * upload logs in with the six connection fields from setConnectionParams, then walks the groups in
 * uploadUrl. For each file whose name starts with a group's reference id and "~", it reads the
 * bytes, gathers field values from the group and from the file's latest electronic signature, and
 * creates a file on the service. The session id travels in a SOAP header and is replaced by the
 * one each response returns. After a group's files a script runs, and the session is logged out at
 * the end even on failure.
 */
package zenrovel.upload;

import de.minobex.xml.ws.DOCUMENTS_4_0_wsdl.DOCUMENTSStub;
import de.minobex.xml.ws.DOCUMENTS_xsd.DocUploadData;
import de.minobex.xml.ws.DOCUMENTS_xsd.FieldData;

import zenrovel.utils.DateFormatter;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.rpc.holders.IntHolder;
import javax.xml.rpc.holders.StringHolder;

import org.apache.axis.message.SOAPHeaderElement;

import tr.com.quatevio.eimza.api.Imza;
import tr.com.quatevio.eimza.api.ImzaliBelge;
import tr.com.quatevio.eimza.utils.Utilities;

public class EasyWSUploader extends Uploader {

	/**
	 * Six values joined by the character U+00E9: service address, user, principal, password, code
	 * and locale. It must be set before upload, or the split fails and ends as an UploadException.
	 */
	private String connectionParams = null;

	public void setConnectionParams(String params) {
		connectionParams = params;
	}

	public EasyWSUploader() {
		isZipped = false;
	}

	public String toString() {
		return "EasyWSUploader";
	}

	/**
	 * gonderme islemini gerceklestirir
	 */
	@SuppressWarnings("unchecked")
	public void upload(String[] filePaths, String uploadUrl)
			throws UploadException, NoSuchMethodError {
		DOCUMENTSStub stub = null;
		String sessionId = null;
		DateFormatter formatter = new DateFormatter();
		try {
			String[] cp = connectionParams.split("\u00e9");
			String serviceAddress = cp[0];
			String user = cp[1];
			String principal = cp[2];
			String passwd = cp[3];
			String code = cp[4];
			String locale = cp[5];
			stub = new DOCUMENTSStub(new URL(serviceAddress), null);
			// Keeps the session between calls; the login result is still sent explicitly in a
			// header on every later call.
			stub.setMaintainSession(true);
			try {
				sessionId = stub.login(user, principal, passwd, code, locale);
				System.out.println(sessionId);
			} catch (Exception loginExp) {
				loginExp.printStackTrace();
				throw new Exception("Servise Giriş Yapılamadı", loginExp);
			}
			// Built once before the loop so actLength can report how many files share a reference
			// id.
			Hashtable<String, List<String>> filesByRefId = groupFilesByRefFileId(
					filePaths, getAllRefFileIds(uploadUrl));
			// Groups are separated by ";" and their fields by "#"; each field is a name, U+00E9,
			// then a value. Fields 0 to 5 give file type, register, reference id, script, action
			// and user name, and any later fields are extra name/value pairs.
			String[] uploadUrlParts = uploadUrl.split(";");
			for (int uup = 0; uup < uploadUrlParts.length; uup++) {
				String[] groups = uploadUrlParts[uup].split("#");
				String fileType = groups[0].split("\u00e9")[1];
				String registerName = groups[1].split("\u00e9")[1];
				String refFileId = groups[2].split("\u00e9")[1];
				String refRunScript = groups[3].split("\u00e9")[1];
				String refAction = groups[4].split("\u00e9")[1];
				String refUserName = groups[5].split("\u00e9")[1];
				for (int i = 0; i < filePaths.length; i++) {
					// A file belongs to this group when its file name starts with the reference id
					// followed by "~".
					if (filePaths[i].substring(filePaths[i].lastIndexOf(File.separator) + 1)
							.startsWith(refFileId + "~")) {
						int lastIndex = filePaths[i].lastIndexOf(File.separator);
						String name = filePaths[i].substring(lastIndex + 1);
						// Drops the id prefix so the stored name is the bare file name; only the
						// platform separator is recognised.
						name = name.replace(refFileId + "~", "");
						String register = registerName;
						byte[] data = Utilities.getBytesFromFile(new File(
								filePaths[i]));
						List<FieldData> fieldDataList = new ArrayList<FieldData>();
						for (int fd = 6; fd < groups.length; fd++) {
							String[] fdTV = groups[fd]
									.split("\u00e9");
							System.out.println(fdTV[0] + " " + fdTV[1]);
							fieldDataList.add(new FieldData(fdTV[0], fdTV[1]));
						}
						// Reference id, action and user name are also sent as fields under their
						// own names from the group string, after the extra fields.
						fieldDataList.add(new FieldData(groups[2]
								.split("\u00e9")[0], groups[2]
								.split("\u00e9")[1]));
						fieldDataList.add(new FieldData(groups[4]
								.split("\u00e9")[0], groups[4]
								.split("\u00e9")[1]));
						fieldDataList.add(new FieldData(groups[5]
								.split("\u00e9")[0], groups[5]
								.split("\u00e9")[1]));
						// The file bytes are parsed as a signed document, and date, identity
						// number and provider name come from the signature chosen by sonImzayiAl.
						// When that returns null, the following calls cannot run and the whole
						// upload ends with an UploadException.
						ImzaliBelge iv = new ImzaliBelge();
						iv.imzaliVeriBelirle(data);
						Imza sonImza = sonImzayiAl(iv.imzalariAl());
						fieldDataList.add(new FieldData("zamanDamgasi",
								formatter.goster(sonImza.imzaTarihiAl())));
						fieldDataList.add(new FieldData("tcKimlikNo", sonImza
								.imzaciSertifikasiAl().kimlikNoAl()));
						fieldDataList
								.add(new FieldData("eshs", sonImza
										.imzaciSertifikasiAl().ESHSAdiAl()));
						fieldDataList.add(new FieldData("ipAdresi", InetAddress
								.getLocalHost().getHostAddress()));
						// actIndex is the position in the whole filePaths array, not within the
						// group: with paths [A~x, B~y, A~z], group A sends actIndex 0 and 2, each
						// with actLength 2.
						fieldDataList.add(new FieldData("actIndex", Integer
								.toString(i)));
						fieldDataList.add(new FieldData("actLength", Integer
								.toString(filesByRefId.get(refFileId).size())));
						List<DocUploadData> docUploadList = new ArrayList<DocUploadData>();
						docUploadList.add(new DocUploadData(name, register,
								data));
						// Headers are cleared first so only the current session id header is sent.
						stub.clearHeaders();
						stub
								.setHeader(new SOAPHeaderElement(
										new QName(
												"http://xml.minobex.de/ws/DOCUMENTS.xsd",
												"sessionID", "DOCUMENTS"),
										sessionId));
						stub.createFile(fileType, fieldDataList
								.toArray(new FieldData[fieldDataList.size()]),
								docUploadList
										.toArray(new DocUploadData[docUploadList
												.size()]));
						System.out.println(i + ". dosya gonderildi.");
						// Each response carries a new session id, which must be used for the next
						// call and for logout.
						SOAPHeaderElement soapReturnElement = stub
								.getResponseHeader(
										"http://xml.minobex.de/ws/DOCUMENTS.xsd",
										"sessionID");
						sessionId = soapReturnElement.getValue();
					}
				}
				// Runs once per group after its files, on the group's reference id, passing
				// refAction and refUserName as name/value arguments.
				if (refRunScript != null && !refRunScript.equals("")) {
					stub.clearHeaders();
					stub.setHeader(new SOAPHeaderElement(new QName(
							"http://xml.minobex.de/ws/DOCUMENTS.xsd",
							"sessionID", "DOCUMENTS"), sessionId));
					stub.runScript(refFileId, refRunScript, new String[] {
							"refAction", refAction, "refUserName",
							refUserName }, new IntHolder(0),
							new StringHolder(""), new StringHolder(""));
					SOAPHeaderElement soapReturnElement = stub.getResponseHeader(
							"http://xml.minobex.de/ws/DOCUMENTS.xsd", "sessionID");
					sessionId = soapReturnElement.getValue();
				}
			}
		} catch (Exception e) {
			// Any failure, whether in login, parsing, reading or a service call, is printed and
			// rethrown as an UploadException carrying only the message.
			e.printStackTrace();
			throw new UploadException(e.getMessage());
		} finally {
			// Logs out with the latest session id whenever a stub was created; logout errors are
			// only printed so they don't replace the upload result.
			if (stub != null) {
				try {
					stub.clearHeaders();
					stub
							.setHeader(new SOAPHeaderElement(
									new QName(
											"http://xml.minobex.de/ws/DOCUMENTS.xsd",
											"sessionID", "DOCUMENTS"),
									sessionId));
					stub.logout();
				} catch (Exception logoutExp) {
					logoutExp.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the value of the third field of each ";" group, in order; duplicates are kept.
	 */
	@SuppressWarnings("unchecked")
	private List<String> getAllRefFileIds(String uploadString) {
		List<String> refFileIdList = new ArrayList<String>();
		String[] uploadUrlParts = uploadString.split(";");
		for (int i = 0; i < uploadUrlParts.length; i++) {
			String[] groupParts = uploadUrlParts[i].split("#");
			refFileIdList.add(groupParts[2].split("\u00e9")[1]);
		}
		return refFileIdList;
	}

	/**
	 * Maps each reference id to the paths whose file name starts with "id~"; paths are added in reverse array
	 * order, and a repeated id simply replaces its earlier entry with the same list.
	 */
	@SuppressWarnings("unchecked")
	private Hashtable<String, List<String>> groupFilesByRefFileId(
			String[] filePaths, List<String> refFileIdList) {
		Hashtable<String, List<String>> resultTable = new Hashtable<String, List<String>>();
		for (int i = 0; i < refFileIdList.size(); i++) {
			String thisFileId = refFileIdList.get(i);
			List<String> filesWithThisRefId = new ArrayList<String>();
			for (int j = filePaths.length - 1; j >= 0; j--) {
				if (filePaths[j].substring(filePaths[j].lastIndexOf(File.separator) + 1)
						.startsWith(thisFileId + "~"))
					filesWithThisRefId.add(filePaths[j]);
			}
			resultTable.put(thisFileId, filesWithThisRefId);
		}
		return resultTable;
	}

	/**
	 * For each top-level signature it follows the first nested signature down until none is
	 * nested, then keeps the one with the latest date. Example: top A with nested A1 at 10:00 and
	 * top B at 09:00 gives A1. A null or empty array returns null.
	 */
	private Imza sonImzayiAl(Imza[] imzalar) {
		if (imzalar == null)
			return null;
		Imza sonImza = null;
		for (int i = 0; i < imzalar.length; i++) {
			Imza thisImza = imzalar[i];
			Imza[] seriImzalar = thisImza.imzalariAl();
			while (seriImzalar != null) {
				thisImza = seriImzalar[0];
				seriImzalar = thisImza.imzalariAl();
			}
			// The strict before keeps the earlier-listed signature when dates are equal.
			if (sonImza == null)
				sonImza = thisImza;
			else if (sonImza.imzaTarihiAl().before(thisImza.imzaTarihiAl()))
				sonImza = thisImza;
		}
		return sonImza;
	}

}
