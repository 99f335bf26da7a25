/*
 * Uploads the first file in the path array to a URL in pieces of 48 KB, one HTTP POST per piece.
 * Each request names its piece's byte position with an offset query parameter, and the last
 * request also has finalChunk=true. Before each piece, the wait frame's message is updated on the
 * Swing event thread, and the upload waits for that to finish. mChunkIndex is the only state kept
 * between pieces, so a second constructor can start at a later piece.
 */
package norrenix.utils;

import norrenix.NorreNixApplet;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.SwingUtilities;

public class ChunkedServletUploader {
    /**
     * Read buffer size. A piece stops as soon as at least MAX_CHUNK_SIZE bytes have been written
     * for it.
     */
    private static final int BUFFER_LEN = 1024;

    // 48 kb
    private static final long MAX_CHUNK_SIZE = 48 * 1024;

    /**
     * Index of the next piece to send. It is advanced only after a piece's request succeeds, so
     * after a failure getChunkIndex gives the piece that failed.
     */
    private long mChunkIndex = 0;
	private NorreNixApplet.WaitFrame wf;
	
	public String toString() {
		return "ChunkedServletUploader";
	}


    public ChunkedServletUploader(NorreNixApplet.WaitFrame wf) {
        this.mChunkIndex = 0;
		this.wf = wf;
    }

    public ChunkedServletUploader(long chunkIndex, NorreNixApplet.WaitFrame wf) {
        this.mChunkIndex = chunkIndex;
		this.wf = wf;
    }

    public long getChunkIndex() {
        return this.mChunkIndex;
    }
    
    /**
     * Only filePaths[0] is sent, and the other paths are ignored.
     */
    public void upload(String[] filePaths,String uploadUrl) throws Exception {
    	try {
	    	File file = new File(filePaths[0]);
	    	// Integer division counts full pieces, and the loop below runs totalChunks + 1 times.
	    	// Example: 102400 bytes / 49152 = 2, so pieces 0, 1 and 2 start at offsets 0, 49152
	    	// and 98304, and the last one sends 4096 bytes. For 98304 bytes, piece 2 starts at the
	    	// end of the file and sends no bytes, but it still carries finalChunk=true.
	    	final long totalChunks = file.length() / MAX_CHUNK_SIZE;
	    	System.out.println("Total Chunks: "+totalChunks);
	        while (this.mChunkIndex <= totalChunks) {
	        	// invokeAndWait blocks until the message is set and throws if it is called on the
	        	// event thread, so upload must run on another thread.
	        	SwingUtilities.invokeAndWait(new Runnable() {
	                public void run() {
	                	// Example: index 1 of totalChunks 2 gives 50.00.
	                	String progress = String.format("%.2f",((float)mChunkIndex/totalChunks)*100.0);
    	            	wf.setMessage("Dosyalar Kaydedilirken Bekleyiniz. (% "+ progress+")");
	                }
	        	});
	            // The offset is the piece index times 48 KB. Only the piece whose index equals
	            // totalChunks is marked final.
	            uploadFileToServlet(
	                    file.getAbsolutePath(),
	                    uploadUrl,
	                    this.mChunkIndex * MAX_CHUNK_SIZE,
	                    this.mChunkIndex == totalChunks
	            );
	            this.mChunkIndex++;
	        }
	        System.out.println("Upload: Tüm Parçalar Gönderildi.");
    	} catch (Exception e) {
    		// UploadException passes through unchanged. Any other failure is wrapped in a generic
    		// exception with the original as its cause.
    		System.out.println("Upload Hatası: "+e.getMessage());
    		if (e instanceof UploadException)
    				throw e;
    		throw new Exception("Dosya/Dosyalar gönderilemedi",e);
    	}
    }

    // do actual file upload    
	private static void uploadFileToServlet(String filePath, String url, long offset, boolean finalChunk) throws Exception {
		
		HttpURLConnection con = null;
		FileInputStream fis = null;
		OutputStream outstream = null;
		InputStream instr = null;
		
		try {

	        url = url + (url.indexOf('?') != -1 ? "&" : "?")
	        		+ "offset=" + offset
	        		+ (finalChunk ? "&finalChunk=true" : "");
	        
	        System.out.println(url);
	            
			URL urlServlet = new URL(url);
			con = (HttpURLConnection) urlServlet.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/octet-stream");
			con.setUseCaches(false);
			
			int cnt = 0;
			byte[] buf = new byte[BUFFER_LEN];
	        long totalRead = 0;
			outstream = con.getOutputStream();
			
			fis = new FileInputStream(filePath);
	        // Moves to the start of this piece. The number of bytes actually skipped is not
	        // checked.
	        fis.skip(offset);
	
	        while ((cnt = fis.read(buf, 0, buf.length))> 0) {
	        	outstream.write(buf, 0, cnt);
	            totalRead += cnt;
	            if (totalRead >= MAX_CHUNK_SIZE) {
	                break;
	            }
	        }
	        fis.close();
			
	        outstream.flush();
			outstream.close();
			
			// A 500 response becomes an exception with only the server's message. Any other
			// non-200 response adds the status code to the message.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				if (con.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					throw new Exception(con.getResponseMessage());
				} else {
					con.disconnect();
					throw new Exception(con.getResponseCode()+": "+con.getResponseMessage());	
				}
			}
				
				
			instr = con.getInputStream();
			
			// Prints the response body to stdout in buffer-sized pieces, and each piece is decoded
			// on its own.
			while ((cnt = instr.read(buf))> 0) {
				System.out.println(new String(buf,0,cnt));
			}

			instr.close();
			
		} finally {
	    	// Every resource is closed quietly here, so an error while closing never replaces the
	    	// exception from the try block.
	    	if (fis != null)
	    		try {fis.close();} catch(Exception ex) {}
	    	if (outstream != null)
	    		try {outstream.close();} catch(Exception ex) {}
	    	if (instr!= null)
	    		try {instr.close();} catch(Exception ex) {}
	    	if (con!= null)
	    		try {con.disconnect();} catch(Exception ex) {}
		}
	}
}
