/*
 * Uploads one file as a form POST: the file is read, Base64-encoded and sent as the single
 * parameter "data". Read failures, transport failures and non-200 replies each become an
 * UploadException.
 */
package zenrovel.saysis;

import zenrovel.lang.Language;
import zenrovel.upload.UploadException;
import zenrovel.upload.Uploader;

import java.io.File;
import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

import tr.com.quatevio.eimza.utils.Utilities;

public class SaysisHttpUploader extends Uploader {

    @Override
    public String toString() {
        return "SaysisHttpUploader";
    }

    @Override
    public void upload(String[] filePaths, String uploadUrl) throws UploadException, NoSuchMethodError {
        System.out.println("SaysisHttpUploader");

        PostMethod post = new PostMethod(uploadUrl);
        // Expect-continue lets the server refuse before the encoded body is sent.
        post.getParams().setBooleanParameter(HttpMethodParams.USE_EXPECT_CONTINUE, true);

        byte[] fileBytes = null;
        try {
            // Only filePaths[0] is read; any further entries are ignored.
            fileBytes = Utilities.getBytesFromFile(new File(filePaths[0]));
        } catch (IOException e) {
            throw new UploadException(Language.UPLOAD_DOSYA_OKUMA_HATA, e);
        }
        String encoded = Utilities.base64Encode(fileBytes);
        post.setRequestBody(new NameValuePair[] { new NameValuePair("data", encoded) });

        HttpClient client = new HttpClient();

        client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
        int status = -1;
        try {
            // Any exception from the request maps to the same message as a bad status, without the
            // original cause.
            status = client.executeMethod(post);
        } catch (Exception e) {
            post.releaseConnection();
            throw new UploadException(Language.DOSYA_GONDERILEMEDI);

        }

        // Only exactly 200 counts as success; other 2xx codes and redirects fail.
        if (status != 200) {
            post.releaseConnection();
            throw new UploadException(Language.DOSYA_GONDERILEMEDI);
        }

    }

}
