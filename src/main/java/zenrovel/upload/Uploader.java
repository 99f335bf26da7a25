package zenrovel.upload;

/**
 * Uygulamanin tooltabindan secilecek gonderme yontemi bir sinif ile belirtilir.
 * Uploader sinifi ise bu gonderme yontemlerinin ortak noktasini toplamak icin bir abstract sinif
 * gorevini gorur.
 */

public abstract class Uploader {
	
	// gonderilecek dosyalarin ziplenip ziplenmeyecegi
	protected boolean isZipped = true;
	
	/**
	 * dosyalari gonderir
	 * @param filePaths		gonderilecek dosyalarin pathlerinin listesi
	 * @param uploadUrl		nerye gidecegi 
	 * @throws UploadException		gonderme hatasi
	 */
	public abstract void upload(String[] filePaths,String uploadUrl) throws UploadException,NoSuchMethodError;
	
	/**
	 * gonderimin nasil yapildigini belirten degisken
	 */
	public abstract String toString();


	/**
	 * Dosyalarin ziplenmesi gerekir mi
	 */
	public boolean isZipped() {
		// Defaults to true unless a subclass constructor or setZipped changes it.
		return isZipped;
	}


	/**
	 * zipleme yapilip yapilmayacagini belirler
	 * @param zipOrNot
	 */
	public void setZipped(boolean zipOrNot)
	{
		isZipped = zipOrNot;
	}

}
