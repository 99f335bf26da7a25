/*
 * EgaApiException whose message is the given rule name plus a fixed suffix; a null name prints as
 * "null".
 */
package tr.com.quatevio.eimza.exceptions;

import java.io.Serializable;

public class KurallarBelirlenmedi extends EgaApiException implements Serializable {

	private static final long serialVersionUID = 1L;

	public KurallarBelirlenmedi(String kural) {
		super(kural + " Kuralları Belirlenmedi");
	}
}
