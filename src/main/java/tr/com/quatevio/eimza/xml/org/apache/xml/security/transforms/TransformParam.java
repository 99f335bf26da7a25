package tr.com.quatevio.eimza.xml.org.apache.xml.security.transforms;

/**
 * 
 * Marker interface for transform specific parameter objects.
 * 
 */
public interface TransformParam {
}
