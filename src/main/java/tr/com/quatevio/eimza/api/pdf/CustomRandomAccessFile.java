/*
 * Finds a PDF's cross-reference table by reading the file backwards line by line. getStartXRef
 * calls getEOF to leave the pointer at the line break before %%EOF, then reads the two lines above
 * it: the xref offset and the startxref keyword. parseComponents seeks to that offset, reads the
 * table forward and fills parts with pairs of object number and byte offset.
 */
package tr.com.quatevio.eimza.api.pdf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class CustomRandomAccessFile extends RandomAccessFile {
		public CustomRandomAccessFile(File file, String mode) throws FileNotFoundException {
			super(file, mode);
		}
		
		/**
		 * Seeks one byte back and reads bytes until a '\n' is read, stepping back two after each
		 * miss because read already moved one forward. The line after that '\n' is returned and
		 * the pointer is left on the '\n', so repeated calls walk upward one line each.
		 */
		public String readPreviousLine()throws IOException{
			this.seek(this.getFilePointer()-1);
			while(this.read()!='\n'){
				if(this.getFilePointer()>0){
					this.seek(this.getFilePointer()-2);
				}else{
					break;
				}
			}
			long finalPos = this.getFilePointer()-1;
			String result = this.readLine();
			this.seek(finalPos);
			return result;
		}
		
		public long getEOF() throws IOException{
			// scan backwards from the end of the file up to the %%EOF marker
			this.seek(this.length()-1);
			String eof = this.readPreviousLine();
			while(!eof.equals("%%EOF")){
				eof = this.readPreviousLine();
			}
			// The pointer now sits on the '\n' before %%EOF, which is where getStartXRef continues
			// reading upward.
			return this.getFilePointer();
		}
		
		public long getStartXRef() throws IOException, Exception{
			long res = 0;
			this.getEOF();
			// For a file ending in startxref, then 1234, then %%EOF, this call reads 1234 and the
			// next call reads startxref.
			String resStr = readPreviousLine();
			try{
				res = Long.parseLong(resStr);
			}catch(NumberFormatException nfe){
				throw new Exception("Not A Number");
			}
			String startxref = this.readPreviousLine();
			if(!startxref.equals("startxref")){
				throw new Exception("xrefstart expected");
			}
			return res;
		}
		
		private List parts = new ArrayList();
		
		private class Parts{
			private long startPos;
			private int id;
			
			public Parts(){}
			public Parts(int id, long startPos){
				this.id = id;
				this.startPos = startPos;
			}
			public void setStartPos(long startPos) {
				this.startPos = startPos;
			}
			public void setId(int id) {
				this.id = id;
			}
			public long getStartPos() {
				return startPos;
			}
			public int getId() {
				return id;
			}
			public String toString(){
				return "Id: "+this.id+", Pos: "+this.startPos;
			}
		}
		
		public void parseComponents(long xrefPos) throws IOException, Exception{
			this.seek(xrefPos);
			String line = this.readLine();
			if(!line.equals("xref")){
				throw new Exception("expected xref");
			}
			parts.clear();
			int startIndex = 0;
			line = this.readLine();
			while(!line.equals("trailer")){
				// String.split drops trailing empty strings, so an entry with a trailing space
				// such as "0000000017 00000 n " still yields three tokens.
				String[] lineParts = line.split(" ");
				if(lineParts.length==2){
					startIndex = Integer.parseInt(lineParts[0]);
				}else if(lineParts.length==3){
					// Example: the header "0 3" sets startIndex to 0. The entry with generation
					// 65535 is skipped but still advances the counter, so the next two entries
					// become objects 1 and 2.
					if(!lineParts[1].equals("65535")){
						parts.add(new Parts(startIndex, Long.parseLong(lineParts[0])));
					}
					startIndex++;
				}else{
					throw new Exception("unexpected xref format");
				}
				System.out.println(line);
				line = this.readLine();
			}
			for(int i = 0; i<parts.size(); i++){
				System.out.println(parts.get(i));
			}
		}
		public abstract class PdfType{
			
		}

		public class PdfIndirectReference extends PdfType{
			private int objectNumber;
			private int revisionNumber;
			public PdfIndirectReference(int objectNumber, int revisionNumber){
				this.objectNumber = objectNumber;
				this.revisionNumber = revisionNumber;
			}
		}

		public class PdfNumber extends PdfType{
			private double number;
			private boolean isInteger;
			public PdfNumber(double number){
				this.number = number;
			}
			public PdfNumber(int number){
				this.number = number;
				this.isInteger = true;
			}
		}

	}
