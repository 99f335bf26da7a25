/*
 * Lists the remote operations a DOCUMENTS client can call, each of which can fail with
 * RemoteException. DOCUMENTSLocator returns its DOCUMENTSStub as this type. Operations take plain
 * strings, booleans, arrays and data types from the DOCUMENTS_xsd package. Several operations
 * return their results through holder parameters, whose value fields carry them back to the
 * caller. Some operations take an explicit sessionId, while others, such as getWorkflowPattern,
 * getFileTypes and deleteFiles, take none.
 */
package de.minobex.xml.ws.DOCUMENTS_4_0_wsdl;

public interface DOCUMENTSPortType extends java.rmi.Remote {
    /**
     * login and trustedLogin share the same five leading parameters; trustedLogin adds trustToken
     * as a sixth. Both return a single string.
     */
    public java.lang.String login(java.lang.String userName, java.lang.String passwordHash, java.lang.String domainId, java.lang.String timeZone, java.lang.String userAgent) throws java.rmi.RemoteException;
    public java.lang.String trustedLogin(java.lang.String userName, java.lang.String passwordHash, java.lang.String domainId, java.lang.String timeZone, java.lang.String userAgent, java.lang.String trustToken) throws java.rmi.RemoteException;
    /**
     * logout and testSession take no session argument, unlike getTasks, getMonitor and several
     * calls below.
     */
    public void logout() throws java.rmi.RemoteException;
    public boolean testSession() throws java.rmi.RemoteException;
    /**
     * folderId and fileList are both holders, so both can carry values back after the call.
     * getSentFolder has the same shape.
     */
    public void getInbox(javax.xml.rpc.holders.StringHolder folderId, de.minobex.xml.ws.DOCUMENTS_xsd.holders.FileStatusListHolder fileList) throws java.rmi.RemoteException;
    public void getSentFolder(javax.xml.rpc.holders.StringHolder folderId, de.minobex.xml.ws.DOCUMENTS_xsd.holders.FileStatusListHolder fileList) throws java.rmi.RemoteException;
    public java.lang.String[] getTasks(java.lang.String sessionId) throws java.rmi.RemoteException;
    public de.minobex.xml.ws.DOCUMENTS_xsd.MonitorEntry[] getMonitor(java.lang.String sessionId) throws java.rmi.RemoteException;
    public de.minobex.xml.ws.DOCUMENTS_xsd.WorkflowStep[] getWorkflowSteps(java.lang.String sessionId) throws java.rmi.RemoteException;
    public de.minobex.xml.ws.DOCUMENTS_xsd.WorkflowPattern[] getWorkflowPattern() throws java.rmi.RemoteException;
    public void startWorkflow(java.lang.String sessionId, java.lang.String patternId) throws java.rmi.RemoteException;
    public void cancelWorkflow(java.lang.String sessionId) throws java.rmi.RemoteException;
    /**
     * getAutoText and getProperty each take an array of names or keys and return a string array.
     */
    public java.lang.String[] getAutoText(java.lang.String sessionId, java.lang.String[] names) throws java.rmi.RemoteException;
    public java.lang.String[] getProperty(java.lang.String sessionId, java.lang.String[] keys) throws java.rmi.RemoteException;
    /**
     * Of the nine parameters, the first four are inputs. fieldData, documents, fileTitle,
     * fileTypeId and folderId are holders that receive the results.
     */
    public void getFileInfo(java.lang.String sessionId, boolean showTranslation, boolean listDocuments, java.lang.String[] params, de.minobex.xml.ws.DOCUMENTS_xsd.holders.FieldDataListHolder fieldData, de.minobex.xml.ws.DOCUMENTS_xsd.holders.DocInfoListHolder documents, javax.xml.rpc.holders.StringHolder fileTitle, javax.xml.rpc.holders.StringHolder fileTypeId, javax.xml.rpc.holders.StringHolder folderId) throws java.rmi.RemoteException;
    /**
     * Works on several files at once, named by fileKeys. The flags choose whether documents and
     * fields come back, and fileFlds names the fields.
     */
    public de.minobex.xml.ws.DOCUMENTS_xsd.FileInfo[] getFilesInfo(java.lang.String[] fileKeys, boolean returnDocs, boolean returnFields, java.lang.String[] fileFlds, boolean showTranslation) throws java.rmi.RemoteException;
    /**
     * The three report variants share their first five parameters. report returns a string,
     * report2 and report3 return a HitList, and report3 adds a formula argument.
     */
    public java.lang.String report(java.lang.String[] field_names, java.lang.String[] field_vals, java.lang.String[] extra_fields, java.lang.String filter, java.lang.String parentFolderId) throws java.rmi.RemoteException;
    public de.minobex.xml.ws.DOCUMENTS_xsd.HitList report2(java.lang.String[] field_names, java.lang.String[] field_vals, java.lang.String[] extra_fields, java.lang.String filter, java.lang.String parentFolderId) throws java.rmi.RemoteException;
    public de.minobex.xml.ws.DOCUMENTS_xsd.HitList report3(java.lang.String[] field_names, java.lang.String[] field_vals, java.lang.String[] extra_fields, java.lang.String filter, java.lang.String parentFolderId, java.lang.String formula) throws java.rmi.RemoteException;
    /**
     * Returns nothing directly: fileName, fileSize, mimeType and the byte content all arrive
     * through holders.
     */
    public void getDocument(java.lang.String docId, java.lang.String fileKey, javax.xml.rpc.holders.StringHolder fileName, javax.xml.rpc.holders.IntHolder fileSize, javax.xml.rpc.holders.StringHolder mimeType, javax.xml.rpc.holders.ByteArrayHolder content) throws java.rmi.RemoteException;
    /**
     * Besides the field and upload arrays that createFile and createFile2 also take, editFile
     * takes a fileKey, folderId and fileTypeId. createFile2 adds the keepInInbox flag.
     */
    public java.lang.String editFile(java.lang.String sessionId, java.lang.String fileKey, java.lang.String folderId, java.lang.String fileTypeId, de.minobex.xml.ws.DOCUMENTS_xsd.FieldData[] fieldData, de.minobex.xml.ws.DOCUMENTS_xsd.DocUploadData[] documents) throws java.rmi.RemoteException;
    public java.lang.String createFile(java.lang.String sessionId, de.minobex.xml.ws.DOCUMENTS_xsd.FieldData[] fieldData, de.minobex.xml.ws.DOCUMENTS_xsd.DocUploadData[] documents) throws java.rmi.RemoteException;
    public java.lang.String createFile2(java.lang.String sessionId, boolean keepInInbox, de.minobex.xml.ws.DOCUMENTS_xsd.FieldData[] fieldData, de.minobex.xml.ws.DOCUMENTS_xsd.DocUploadData[] documents) throws java.rmi.RemoteException;
    public de.minobex.xml.ws.DOCUMENTS_xsd.FileTypeShortDescr[] getFileTypes(boolean showTranslation) throws java.rmi.RemoteException;
    public de.minobex.xml.ws.DOCUMENTS_xsd.FileTypeDescription describeFileType(java.lang.String sessionId, java.lang.String fileTypeId, java.lang.String timezone) throws java.rmi.RemoteException;
    /**
     * offset is a primitive int while limit is a boxed Integer, so only limit can be passed as
     * null. The five trailing holders return folderLevelUp, the folder and file lists, and the
     * counts nrMaxEntries and nrReturnedEntries.
     */
    public void browseFolder(java.lang.String sessionId, java.lang.String folderId, java.lang.String filename, int offset, java.lang.Integer limit, boolean withFilestatus, javax.xml.rpc.holders.StringHolder folderLevelUp, de.minobex.xml.ws.DOCUMENTS_xsd.holders.StringListHolder folderList, de.minobex.xml.ws.DOCUMENTS_xsd.holders.FolderFileListHolder fileList, javax.xml.rpc.holders.IntHolder nrMaxEntries, javax.xml.rpc.holders.IntHolder nrReturnedEntries) throws java.rmi.RemoteException;
    public de.minobex.xml.ws.DOCUMENTS_xsd.FolderDescription getFolderStructure(java.lang.String sessionId) throws java.rmi.RemoteException;
    /**
     * The script's exit value, standard output and error output come back through the three
     * holders.
     */
    public void runScript(java.lang.String sessionId, java.lang.String scriptId, java.lang.String[] params, javax.xml.rpc.holders.IntHolder exitValue, javax.xml.rpc.holders.StringHolder stdOutput, javax.xml.rpc.holders.StringHolder errOutput) throws java.rmi.RemoteException;
    public java.lang.String userInfo() throws java.rmi.RemoteException;
    /**
     * archiveFiles, deleteFiles and deleteDocuments each return an array of status objects for the
     * ids passed in.
     */
    public de.minobex.xml.ws.DOCUMENTS_xsd.ArchiveStatus[] archiveFiles(java.lang.String[] fileIds, boolean archiveIncomingFiles) throws java.rmi.RemoteException;
    public de.minobex.xml.ws.DOCUMENTS_xsd.DeleteStatus[] deleteFiles(java.lang.String[] fileIds) throws java.rmi.RemoteException;
    public de.minobex.xml.ws.DOCUMENTS_xsd.DeleteStatus[] deleteDocuments(java.lang.String sessionId, java.lang.String[] docIds) throws java.rmi.RemoteException;
    public de.minobex.xml.ws.DOCUMENTS_xsd.WorkflowAction[] listPossibleActions(java.lang.String fileKey) throws java.rmi.RemoteException;
    public void triggerAction(java.lang.String sessionId, java.lang.String fileKey, java.lang.String actionId) throws java.rmi.RemoteException;
    /**
     * date is a java.util.Calendar, the only date-typed parameter in this interface.
     */
    public void followUp(java.lang.String sessionId, java.util.Calendar date, boolean waitForSubsequent, java.lang.String comment) throws java.rmi.RemoteException;
    public void sendFileAdHoc(java.lang.String sessionId, java.lang.String[] recipients, java.lang.String comment, java.lang.String textField, boolean transferAll) throws java.rmi.RemoteException;
    public java.lang.String getFileId(java.lang.String sessionId) throws java.rmi.RemoteException;
    /**
     * browseFolder pages with an offset and a limit, whereas listPublicFolders takes a start int
     * and an end int.
     */
    public de.minobex.xml.ws.DOCUMENTS_xsd.FolderDescription2[] listPublicFolders(int start, int end) throws java.rmi.RemoteException;
}
