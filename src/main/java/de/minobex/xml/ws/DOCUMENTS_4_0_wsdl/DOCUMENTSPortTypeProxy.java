/*
 * Delegates every web-service operation of DOCUMENTSPortType to a stub obtained from
 * DOCUMENTSLocator, and keeps the stub's endpoint address in step with a local field.
 * Initialization creates the stub and then either pushes a caller-supplied address into it or
 * reads the stub's default address back. The endpoint string and the stub reference are the shared
 * state. Each operation first re-runs initialization while the stub is still null, then forwards
 * its arguments unchanged and returns the delegate's result. Holder arguments are passed through
 * as the same objects, so values the delegate writes into them reach the caller.
 */
package de.minobex.xml.ws.DOCUMENTS_4_0_wsdl;

public class DOCUMENTSPortTypeProxy implements de.minobex.xml.ws.DOCUMENTS_4_0_wsdl.DOCUMENTSPortType {
  /**
   * Null until a constructor or setEndpoint supplies an address, or until initialization copies
   * the stub's default address into it.
   */
  private String _endpoint = null;
  /**
   * Stays null until initialization succeeds; every forwarding method checks it and retries
   * initialization while it is null.
   */
  private de.minobex.xml.ws.DOCUMENTS_4_0_wsdl.DOCUMENTSPortType dOCUMENTSPortType = null;
  
  /**
   * With no address given, _endpoint is null during initialization, so the stub's default address
   * is read back into it and getEndpoint reports that value.
   */
  public DOCUMENTSPortTypeProxy() {
    _initDOCUMENTSPortTypeProxy();
  }
  
  /**
   * The field is assigned before initialization so that initialization overrides the stub's
   * address instead of reading the default back.
   */
  public DOCUMENTSPortTypeProxy(String endpoint) {
    _endpoint = endpoint;
    _initDOCUMENTSPortTypeProxy();
  }
  
  /**
   * Builds a new locator on each call. A ServiceException is swallowed and leaves the stub null,
   * so later calls try again. The casts require the delegate to implement javax.xml.rpc.Stub. The
   * standard JAX-RPC endpoint property is used for both reading and writing.
   */
  private void _initDOCUMENTSPortTypeProxy() {
    try {
      dOCUMENTSPortType = (new de.minobex.xml.ws.DOCUMENTS_4_0_wsdl.DOCUMENTSLocator()).getDOCUMENTS();
      if (dOCUMENTSPortType != null) {
        // A caller-supplied address wins; only when none was given is the locator's address
        // adopted. For example, after the no-argument constructor, _endpoint ends up holding
        // whatever address the locator configured.
        if (_endpoint != null)
          ((javax.xml.rpc.Stub)dOCUMENTSPortType)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
        else
          _endpoint = (String)((javax.xml.rpc.Stub)dOCUMENTSPortType)._getProperty("javax.xml.rpc.service.endpoint.address");
        
      }
    }
    catch (javax.xml.rpc.ServiceException serviceException) {}
  }
  
  /**
   * Returns the cached field rather than querying the stub, so it may be null if initialization
   * failed and no address was supplied.
   */
  public String getEndpoint() {
    return _endpoint;
  }
  
  /**
   * The address is stored even when no stub exists yet; a later initialization then sees a
   * non-null _endpoint and applies it to the new stub.
   */
  public void setEndpoint(String endpoint) {
    _endpoint = endpoint;
    // Without a stub there is nothing to update yet; the stored value is applied when
    // initialization next succeeds.
    if (dOCUMENTSPortType != null)
      ((javax.xml.rpc.Stub)dOCUMENTSPortType)._setProperty("javax.xml.rpc.service.endpoint.address", _endpoint);
    
  }
  
  /**
   * Retries initialization only once per call and can still return null if the locator fails
   * again.
   */
  public de.minobex.xml.ws.DOCUMENTS_4_0_wsdl.DOCUMENTSPortType getDOCUMENTSPortType() {
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType;
  }
  
  /**
   * Same pattern as every operation below: lazily create the stub, then forward the arguments and
   * return the remote result unchanged.
   */
  public String login(String user, String principal, String passwd, String code, String locale) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.login(user, principal, passwd, code, locale);
  }
  
  public String trustedLogin(String user, String principal, String passwd, String asUser, String code, String locale) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.trustedLogin(user, principal, passwd, asUser, code, locale);
  }
  
  public void logout() throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    dOCUMENTSPortType.logout();
  }
  
  public boolean testSession() throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.testSession();
  }
  
  /**
   * The two holders act as out parameters; the delegate fills them, and because the same holder
   * objects are passed, the caller reads the folder id and status list from them afterwards.
   */
  public void getInbox(javax.xml.rpc.holders.StringHolder idFolder, de.minobex.xml.ws.DOCUMENTS_xsd.holders.FileStatusListHolder fileStatuses) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    dOCUMENTSPortType.getInbox(idFolder, fileStatuses);
  }
  
  public void getSentFolder(javax.xml.rpc.holders.StringHolder idFolder, de.minobex.xml.ws.DOCUMENTS_xsd.holders.FileStatusListHolder fileStatuses) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    dOCUMENTSPortType.getSentFolder(idFolder, fileStatuses);
  }
  
  public String[] getTasks(String fileId) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.getTasks(fileId);
  }
  
  public de.minobex.xml.ws.DOCUMENTS_xsd.MonitorEntry[] getMonitor(String fileId) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.getMonitor(fileId);
  }
  
  public de.minobex.xml.ws.DOCUMENTS_xsd.WorkflowStep[] getWorkflowSteps(String fileId) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.getWorkflowSteps(fileId);
  }
  
  public de.minobex.xml.ws.DOCUMENTS_xsd.WorkflowPattern[] getWorkflowPattern() throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.getWorkflowPattern();
  }
  
  public void startWorkflow(String fileId, String idWorkflowPattern) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    dOCUMENTSPortType.startWorkflow(fileId, idWorkflowPattern);
  }
  
  public void cancelWorkflow(String fileId) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    dOCUMENTSPortType.cancelWorkflow(fileId);
  }
  
  public String[] getAutoText(String fileId, String[] autoTextNames) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.getAutoText(fileId, autoTextNames);
  }
  
  public String[] getProperty(String fileId, String[] propertyNames) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.getProperty(fileId, propertyNames);
  }
  
  /**
   * Results come back only through the five holder arguments (field values, documents and three
   * file-type strings); the method itself returns nothing.
   */
  public void getFileInfo(String fileId, boolean allFields, boolean allAttributes, String[] wishedFieldNames, de.minobex.xml.ws.DOCUMENTS_xsd.holders.FieldDataListHolder fieldvalues, de.minobex.xml.ws.DOCUMENTS_xsd.holders.DocInfoListHolder documents, javax.xml.rpc.holders.StringHolder filetypeId, javax.xml.rpc.holders.StringHolder filetypeName, javax.xml.rpc.holders.StringHolder filetypeLabel) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    dOCUMENTSPortType.getFileInfo(fileId, allFields, allAttributes, wishedFieldNames, fieldvalues, documents, filetypeId, filetypeName, filetypeLabel);
  }
  
  /**
   * Unlike getFileInfo, results for several ids come back as an array; failOnAllErrors is
   * forwarded untouched for the delegate to interpret.
   */
  public de.minobex.xml.ws.DOCUMENTS_xsd.FileInfo[] getFilesInfo(String[] fileIds, boolean allFields, boolean allAttributes, String[] wishedFieldNames, boolean failOnAllErrors) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.getFilesInfo(fileIds, allFields, allAttributes, wishedFieldNames, failOnAllErrors);
  }
  
  /**
   * The three report variants share the same query arguments and differ only in return type and
   * the extra hit-list name; the proxy adds no translation between them.
   */
  public String report(String[] filetypes, String[] archives, String[] columns, String filter, String sort) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.report(filetypes, archives, columns, filter, sort);
  }
  
  public de.minobex.xml.ws.DOCUMENTS_xsd.HitList report2(String[] filetypes, String[] archives, String[] columns, String filter, String sort) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.report2(filetypes, archives, columns, filter, sort);
  }
  
  public de.minobex.xml.ws.DOCUMENTS_xsd.HitList report3(String[] filetypes, String[] archives, String[] columns, String filter, String sort, String hitlistname) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.report3(filetypes, archives, columns, filter, sort, hitlistname);
  }
  
  /**
   * Name, size, MIME type and content bytes are all returned through holders rather than as a
   * return value.
   */
  public void getDocument(String fileId, String docId, javax.xml.rpc.holders.StringHolder name, javax.xml.rpc.holders.IntHolder size, javax.xml.rpc.holders.StringHolder mime, javax.xml.rpc.holders.ByteArrayHolder data) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    dOCUMENTSPortType.getDocument(fileId, docId, name, size, mime, data);
  }
  
  public String editFile(String fileId, String fileType, String keyField, String keyValue, de.minobex.xml.ws.DOCUMENTS_xsd.FieldData[] fields, de.minobex.xml.ws.DOCUMENTS_xsd.DocUploadData[] addDocs) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.editFile(fileId, fileType, keyField, keyValue, fields, addDocs);
  }
  
  public String createFile(String fileType, de.minobex.xml.ws.DOCUMENTS_xsd.FieldData[] fields, de.minobex.xml.ws.DOCUMENTS_xsd.DocUploadData[] addDocs) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.createFile(fileType, fields, addDocs);
  }
  
  public String createFile2(String fileType, boolean directEAS, de.minobex.xml.ws.DOCUMENTS_xsd.FieldData[] fields, de.minobex.xml.ws.DOCUMENTS_xsd.DocUploadData[] addDocs) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.createFile2(fileType, directEAS, fields, addDocs);
  }
  
  public de.minobex.xml.ws.DOCUMENTS_xsd.FileTypeShortDescr[] getFileTypes(boolean ignoreRight) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.getFileTypes(ignoreRight);
  }
  
  public de.minobex.xml.ws.DOCUMENTS_xsd.FileTypeDescription describeFileType(String name, String id, String categories) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.describeFileType(name, id, categories);
  }
  
  /**
   * count is a boxed Integer and so may be null, while startindex is a primitive int; both are
   * forwarded unchanged. Paging positions come back through the previousIndex and nextIndex
   * holders.
   */
  public void browseFolder(String folderName, String folderId, String folderType, int startindex, java.lang.Integer count, boolean preview, javax.xml.rpc.holders.StringHolder headline, de.minobex.xml.ws.DOCUMENTS_xsd.holders.StringListHolder fieldNames, de.minobex.xml.ws.DOCUMENTS_xsd.holders.FolderFileListHolder files, javax.xml.rpc.holders.IntHolder previousIndex, javax.xml.rpc.holders.IntHolder nextIndex) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    dOCUMENTSPortType.browseFolder(folderName, folderId, folderType, startindex, count, preview, headline, fieldNames, files, previousIndex, nextIndex);
  }
  
  public de.minobex.xml.ws.DOCUMENTS_xsd.FolderDescription getFolderStructure(String folderType) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.getFolderStructure(folderType);
  }
  
  /**
   * The script's status code, error message and return value are delivered through holders, so a
   * script-level failure reaches the caller as holder values rather than as an exception from this
   * method.
   */
  public void runScript(String fileId, String name, String[] paramList, javax.xml.rpc.holders.IntHolder returnStatus, javax.xml.rpc.holders.StringHolder errorMsg, javax.xml.rpc.holders.StringHolder returnValue) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    dOCUMENTSPortType.runScript(fileId, name, paramList, returnStatus, errorMsg, returnValue);
  }
  
  public String userInfo() throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.userInfo();
  }
  
  /**
   * deleteOnSuccess is forwarded as given; per-file outcomes are returned as the delegate's status
   * array.
   */
  public de.minobex.xml.ws.DOCUMENTS_xsd.ArchiveStatus[] archiveFiles(String[] fileIds, boolean deleteOnSuccess) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.archiveFiles(fileIds, deleteOnSuccess);
  }
  
  public de.minobex.xml.ws.DOCUMENTS_xsd.DeleteStatus[] deleteFiles(String[] fileIds) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.deleteFiles(fileIds);
  }
  
  public de.minobex.xml.ws.DOCUMENTS_xsd.DeleteStatus[] deleteDocuments(String fileId, String[] docIds) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.deleteDocuments(fileId, docIds);
  }
  
  public de.minobex.xml.ws.DOCUMENTS_xsd.WorkflowAction[] listPossibleActions(String fileId) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.listPossibleActions(fileId);
  }
  
  /**
   * Forwarded as given; the proxy does not itself check actionId against listPossibleActions.
   */
  public void triggerAction(String fileId, String actionId, String comment) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    dOCUMENTSPortType.triggerAction(fileId, actionId, comment);
  }
  
  /**
   * The Calendar and the isUTC flag are forwarded as given; the proxy performs no time-zone
   * conversion.
   */
  public void followUp(String fileId, java.util.Calendar timeAbsolute, boolean isUTC, String comment) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    dOCUMENTSPortType.followUp(fileId, timeAbsolute, isUTC, comment);
  }
  
  /**
   * The receiver array and the send mode are forwarded unchanged.
   */
  public void sendFileAdHoc(String fileId, String[] receivers, String sendMode, String task, boolean backWhenFinished) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    dOCUMENTSPortType.sendFileAdHoc(fileId, receivers, sendMode, task, backWhenFinished);
  }
  
  public String getFileId(String key) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.getFileId(key);
  }
  
  /**
   * Both int options are forwarded without range checks.
   */
  public de.minobex.xml.ws.DOCUMENTS_xsd.FolderDescription2[] listPublicFolders(int typeOption, int sortOption) throws java.rmi.RemoteException{
    if (dOCUMENTSPortType == null)
      _initDOCUMENTSPortTypeProxy();
    return dOCUMENTSPortType.listPublicFolders(typeOption, sortOption);
  }
  
  
}
