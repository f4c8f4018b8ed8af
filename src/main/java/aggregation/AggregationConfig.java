package aggregation;

import com.google.gson.annotations.SerializedName;

/**
 * Container class for parsing aggregation configuration JSON.
 */
public class AggregationConfig {
    
    /**
     * Whether aggregation filtering is enabled.
     */
    @SerializedName("enabled")
    public boolean enabled;
    
    /**
     * View limits.
     */
    @SerializedName("view_limit")
    public ViewLimit viewLimit;
    
    /**
     * Aggregate filters to apply.
     */
    @SerializedName("aggregation_filters")
    public String[] aggregationFilters;
    
    /**
     * Time windows for aggregation.
     */
    @SerializedName("aggregation_time_windows")
    public int[] aggregationTimeWindows;
    
    /**
     * Inner class representing view limits for device, wifi and mobile.
     */
    public static class ViewLimit {
        /**
         * Primitive ints default to 0 when left unset, so an absent key reads the same as a limit
         * of zero.
         */
        @SerializedName("device")
        public int device;
        
        @SerializedName("wifi")
        public int wifi;
        
        @SerializedName("mobile")
        public int mobile;
    }
}
