/*
 * Base for ESS attribute values, whose hashCode throws, so instances cannot serve as keys in
 * hash-based collections.
 */
package tr.com.quatevio.security.asn1.ess;

import tr.com.quatevio.security.asn1.structures.AttributeValue;

public abstract class ESSAttributeValue extends AttributeValue
{

    /**
     * Not implemented; always throws UnsupportedOperationException
     */
    public int hashCode()
    {
        throw new UnsupportedOperationException("Not implemented yet");
    }

}
