/*
 * Holds one row of a settings table as a mutable key/value string pair with getters and setters.
 */
package ixberen.utils;

/**
 * EcsProperties: ayarlar tablosunun bir satiri (anahtar, deger)
 */
public class EcsProperties {

    private String propertyKey;
    private String propertyValue;

    /**
     * Both values are stored as given, with no check for null or empty keys.
     */
    public EcsProperties(String propertyKey, String propertyValue) {
        this.propertyKey = propertyKey;
        this.propertyValue = propertyValue;
    }

    public String getPropertyKey() {
        return propertyKey;
    }

    public void setPropertyKey(String propertyKey) {
        this.propertyKey = propertyKey;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }
}
