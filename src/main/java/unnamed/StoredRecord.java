/*
 * An immutable key and value pair; toString joins them with '|', so key "Mode" and value "f" give
 * "Mode|f".
 */
package unnamed;

/**
 * One record of a RecordStoreManager store, kept as "key|value".
 */
public final class StoredRecord {
    private final String key;
    private final String value;

    public StoredRecord(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return key;
    }

    public final String getValue() {
        return value;
    }

    public final String toString() {
        return key + "|" + value;
    }
}
