/*
 * Declares the state of a signed PDF (bytes, streams, signature list, signed flag and an operation
 * message), but its only constructor always throws, so no instance can be created through it.
 */
package tr.com.quatevio.eimza.api.pdf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import tr.com.quatevio.eimza.api.Bilgi;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class ImzaliPdf {

	private byte[] pdfBytes;

	private InputStream inputStream;

	private ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

	private List imzalar;
	
	private boolean signed = false;
	
	private Bilgi islemMesaj = new Bilgi();
	@SuppressWarnings("unused")
	public ImzaliPdf() throws Exception{
		throw new Exception("Bu Method kullanılmamaktadır!");
	}

	
}
