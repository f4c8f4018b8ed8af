package com.unity3d.scar.adapter.common;

import model.ResultField;

/**
 * The first argument is the error code, the optional message follows, and any format arguments
 * come last.
 */
public class b_2 extends l_2 {
    public b_2(ErrorCode error, Object... args) {
        super(error, null, args);
    }

    public b_2(ErrorCode error, String message, Object... args) {
        super(error, message, args);
    }

    @Override
    public String getDomain() {
        return "GMA";
    }

    /**
     * Only the reason is passed, as the message, with no format arguments.
     */
    public static b_2 b(String reason) {
        return new b_2(ErrorCode.SCAR_UNSUPPORTED, reason);
    }

    /**
     * The reason serves both as the message and as the last argument, after the field's key and
     * value.
     */
    public static b_2 c(ResultField field, String reason) {
        return new b_2(ErrorCode.INTERNAL_LOAD_ERROR, reason, field.getKey(), field.getValue(), reason);
    }

    public static b_2 d(ResultField field, String reason) {
        return new b_2(ErrorCode.INTERNAL_SHOW_ERROR, reason, field.getKey(), field.getValue(), reason);
    }
    
    public static b_2 e(String reason) {
        return new b_2(ErrorCode.INTERNAL_SIGNALS_ERROR, reason, reason);
    }

    public static b_2 g(ResultField field) {
        // The message names the field key. For example, key "p1" gives "Missing queryInfoMetadata
        // for ad p1".
        String reason = String.format("Missing queryInfoMetadata for ad %s", field.getKey());
        return new b_2(ErrorCode.QUERY_NOT_FOUND_ERROR, reason, field.getKey(), field.getValue(), reason);
    }

    public static b_2 a(ResultField field) {
        String reason = String.format("Cannot show ad that is not loaded for placement %s", field.getKey());
        return new b_2(ErrorCode.AD_NOT_LOADED_ERROR, reason, field.getKey(), field.getValue(), reason);
    }

    /**
     * The arguments are in the order placement id, type, reason.
     */
    public static b_2 f(String placementId, String type, String reason) {
        return new b_2(ErrorCode.NO_AD_ERROR, reason, placementId, type, reason);
    }
}
