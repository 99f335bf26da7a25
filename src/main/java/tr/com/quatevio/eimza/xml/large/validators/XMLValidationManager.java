package tr.com.quatevio.eimza.xml.large.validators;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Remembers which certificate/date pairs, CRLs and OCSP responses were already checked, keyed by
 * hash strings, so repeats can be found. Lists make each lookup linear.
 */
public class XMLValidationManager {
	
	// The object for storing checked cert and date pairs
	private CertDatePair checkedCertDatePair = new CertDatePair();

	private List<String> checkedCRLs = new ArrayList<String>();
	private List<String> checkedOCSPs = new ArrayList<String>();
	
	public XMLValidationManager(){}
	
	public boolean isCertificateChecked(String certHash, Date controlDate){
		return checkedCertDatePair.doesPairExist(certHash, controlDate);
	}
	
	/**
	 * Returns true only when the pair was new and has just been added; false means it was already
	 * there.
	 */
	public boolean addCertificate(String certHash, Date controlDate){
		if(!isCertificateChecked(certHash, controlDate)){
			checkedCertDatePair.addPair(certHash, controlDate);
			return true;
		}
		return false;
	}
	

	public boolean isCRLChecked(String crlHash){
		String thisCRLHash;
		
		for(int i = 0; i < checkedCRLs.size(); i++){
			thisCRLHash = checkedCRLs.get(i);
			if(thisCRLHash.equals(crlHash)) return true;
		}
		return false;
	}
	
	/**
	 * Returns true only when the hash was new and has just been stored.
	 */
	public boolean addCRL(String crlHash){
		if(!isCRLChecked(crlHash)){
			checkedCRLs.add(crlHash);
			return true;
		}
		return false;
	}
	
	/**
	 * Forgets a CRL whose issuer check failed or could not complete, so a later use checks it again.
	 */
	public void removeCRL(String crlHash){
		checkedCRLs.remove(crlHash);
	}
	

	public boolean isOCSPChecked(String ocspResponseHash){
		String thisOCSPResponseHash;
		
		for(int i = 0; i < checkedOCSPs.size(); i++){
			thisOCSPResponseHash = checkedOCSPs.get(i);
			if(thisOCSPResponseHash.equals(ocspResponseHash)) return true;
		}
		return false;
	}
	
	public boolean addOCSP(String ocspResponseHash){
		if(!isOCSPChecked(ocspResponseHash)){//Kontrol edilip edilmediği kontrol ediliyor.
			checkedOCSPs.add(ocspResponseHash);//Eğer kontrol edilmemişse ekleniyor.
			return true;
		}
		return false;
	}
	
	/**
	 * Forgets an OCSP response whose signer check failed or could not complete.
	 */
	public void removeOCSP(String ocspResponseHash){
		checkedOCSPs.remove(ocspResponseHash);
	}

	private class CertDatePair{
		private List<String> certList = new ArrayList<String>();
		private List<Date> dateList = new ArrayList<Date>();
		
		public CertDatePair(){}
		
		public void clear(){
			this.certList.clear();
			this.dateList.clear();
		}
		
		public boolean isEmpty(){
			if(this.certList.size() == 0){
				return true;
			}
			return false;
			
		}
		
		public void addPair(String certHash, Date date){
			certList.add(certHash);
			dateList.add(date);
		}
		
		/**
		 * Looks through every entry with this hash and compares its date, so one hash added again
		 * with another date is still found.
		 */
		public boolean doesPairExist(String certHash, Date date){
			int foundIndex = -1;
			String thisCertHash;
			
			for(int i = 0; i < certList.size(); i++){
				thisCertHash = certList.get(i);
				if(thisCertHash.equals(certHash) && dateList.get(i).compareTo(date) == 0){	
					foundIndex = i;
					break;
				}
			}
			
			if(foundIndex == -1) return false;
			
			// compareTo needs a non-null date; equal milliseconds count as a match.
			if(dateList.get(foundIndex).compareTo(date) == 0){
				return true;
			}
			
			return false;
		}
		
	}
}
