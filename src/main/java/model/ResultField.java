/*
 * Holds one result entry, a key and a value plus an optional title, unit and limit; the
 * constructors set every field, and the getters only read them.
 */
package model;

public class ResultField {
    private String key;
        private String value;
        private String title;
        private String unit;
          private Integer limit;


    /**
     * Shorthand for a plain key/value entry; title, unit and limit stay null.
     */
    public ResultField(String key, String value) {
        this(key, value, null, null,null);
    }
    public ResultField(String key, String value, String title, String unit, Integer limit) {
        this.key = key;
        this.value = value;
        this.title = title;
        this.unit = unit;
                this.limit=limit;

    }

    public String getUnit() {
        return unit;
    }

    public String getTitle() {
        return title;
    }

    public String getKey(){
        return key;
    }
    public String getValue(){
        return value;
    }

    public Integer getLimit() {
        return limit;
    }
}
