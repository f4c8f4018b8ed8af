package aggregation;

/**
 * Container class for parsing aggregation configuration JSON.
 */
public class AggregationConfig {
    
    /**
     * Whether aggregation filtering is enabled.
     */
    @w9.c_2("enabled")
    public boolean enabled;
    
    /**
     * View limits.
     */
    @w9.c_2("view_limit")
    public ViewLimit viewLimit;
    
    /**
     * Aggregate filters to apply.
     */
    @w9.c_2("aggregation_filters")
    public String[] aggregationFilters;
    
    /**
     * Time windows for aggregation.
     */
    @w9.c_2("aggregation_time_windows")
    public int[] aggregationTimeWindows;
    
    /**
     * Inner class representing view limits for device, wifi and mobile.
     */
    public static class ViewLimit {
        /**
         * Primitive ints default to 0 when left unset, so an absent key reads the same as a limit
         * of zero.
         */
        @w9.c_2("device")
        public int device;
        
        @w9.c_2("wifi")
        public int wifi;
        
        @w9.c_2("mobile")
        public int mobile;
    }
}
