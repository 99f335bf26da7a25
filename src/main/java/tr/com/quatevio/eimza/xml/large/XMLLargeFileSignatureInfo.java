/*
 * Holds the details of one signature: its Sertifika, signing time, an int type code and a Bilgi
 * message, plus an optional nested instance of the same class for its counter signature. It is a
 * plain mutable bean with no checks, so each field stays null or 0 until its setter runs.
 */
package tr.com.quatevio.eimza.xml.large;

import java.util.Date;

import tr.com.quatevio.eimza.api.Bilgi;
import tr.com.quatevio.eimza.api.Sertifika;

public class XMLLargeFileSignatureInfo
{
	private Sertifika signingCertificate;
	private Date signingTime;
	/**
	 * Stays 0 until setSignatureType is called; the shown code gives the values no meaning.
	 */
	private int signatureType;
	/**
	 * Being the same type lets counter signatures nest to any depth; null means none was set.
	 */
	private XMLLargeFileSignatureInfo counterSignature;
	private Bilgi islemMesaj;
	
	public Sertifika getSigningCertificate()
	{
		return signingCertificate;
	}
	
	public void setSigningCertificate(Sertifika signingCertificate)
	{
		this.signingCertificate = signingCertificate;
	}

	public Date getSigningTime()
	{
		return signingTime;
	}

	public void setSigningTime(Date signingTime)
	{
		this.signingTime = signingTime;
	}

	public int getSignatureType()
	{
		return signatureType;
	}

	public void setSignatureType(int signatureType)
	{
		this.signatureType = signatureType;
	}

	public XMLLargeFileSignatureInfo getCounterSignature()
	{
		return counterSignature;
	}

	public void setCounterSignature(XMLLargeFileSignatureInfo counterSignature)
	{
		this.counterSignature = counterSignature;
	}

	public Bilgi getIslemMesaj()
	{
		return islemMesaj;
	}

	public void setIslemMesaj(Bilgi islemMesaj)
	{
		this.islemMesaj = islemMesaj;
	}
}
