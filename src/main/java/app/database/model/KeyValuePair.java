/*
 * Holds a key and a value for questionTopicDao, which AppDaoSession registers for this class.
 */
package app.database.model;

public class KeyValuePair {

    public String key;
    public String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public KeyValuePair() {
    }

}
