/*
 * Carries an event key and up to three string values, held in public fields.
 */
package com.telvatia.android.model;

public class PublicEventBean {
    /**
     * This one-value form fills eventValue only, while the two- and three-value forms fill
     * eventValue1 onward. A receiver must read the fields that match how the event was built,
     * because unset ones stay null.
     */
    public PublicEventBean(String key, String value) {
        eventKey = key;
        eventValue = value;
    }
    public PublicEventBean(String key, String value1,String value2) {
        eventKey = key;
        eventValue1 = value1;
        eventValue2 = value2;
    }
    public PublicEventBean(String key, String value1,String value2,String value3) {
        eventKey = key;
        eventValue1 = value1;
        eventValue2 = value2;
        eventValue3 = value3;
    }
    public PublicEventBean(String key) {
        eventKey = key;
    }

    public String eventValue;
    public String eventValue1;
    public String eventValue2;
    public String eventValue3;
    public String eventKey;

}
