/*
 * main opens one fixed local PDF in read-write mode, prints its length, finds the startxref offset
 * and parses the xref table, printing the stack trace of any exception.
 */
package tr.com.quatevio.eimza.api.pdf;

import java.io.File;

@SuppressWarnings("unused")
public class PdfSignatureCreator {
	public static void main(String[] args) {
		
		String filePath = "D:\\test\\pdf\\new_api\\two_page_unsigned.pdf";
		try{
			File f = new File(filePath);
			System.out.println("File Len: "+f.length());
			CustomRandomAccessFile raf = new CustomRandomAccessFile(f, "rw");
			long xRefPos = raf.getStartXRef();
			raf.parseComponents(xRefPos);
			raf.close();
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}
	
	public static void toHex(int val){
		if(val<0||val>255){
			System.out.println(val+" is not appropriate");
		}else{
			char[] hexVals = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
			// Prints the high nibble, then the low nibble; for example, 171 prints AB because
			// 171>>4 is 10 and 171&0xF is 11.
			System.out.print(hexVals[(val>>4)&0xF]);
			System.out.println(hexVals[val&0xF]);
		}
	}
}
