package com.unity3d.scar.adapter.common;

import model.ResultField;

/**
 * The first argument is the error code, the optional message follows, and any format arguments
 * come last.
 */
public class GmaAdapterError extends AdapterError {
    public GmaAdapterError(ErrorCode error, Object... args) {
        super(error, null, args);
    }

    public GmaAdapterError(ErrorCode error, String message, Object... args) {
        super(error, message, args);
    }

    @Override
    public String getDomain() {
        return "GMA";
    }

    /**
     * Only the reason is passed, as the message, with no format arguments.
     */
    public static GmaAdapterError unsupported(String reason) {
        return new GmaAdapterError(ErrorCode.SCAR_UNSUPPORTED, reason);
    }

    /**
     * The reason serves both as the message and as the last argument, after the field's key and
     * value.
     */
    public static GmaAdapterError loadError(ResultField field, String reason) {
        return new GmaAdapterError(ErrorCode.INTERNAL_LOAD_ERROR, reason, field.getKey(), field.getValue(), reason);
    }

    public static GmaAdapterError showError(ResultField field, String reason) {
        return new GmaAdapterError(ErrorCode.INTERNAL_SHOW_ERROR, reason, field.getKey(), field.getValue(), reason);
    }
    
    public static GmaAdapterError signalsError(String reason) {
        return new GmaAdapterError(ErrorCode.INTERNAL_SIGNALS_ERROR, reason, reason);
    }

    public static GmaAdapterError queryNotFound(ResultField field) {
        // The message names the field key. For example, key "p1" gives "Missing queryInfoMetadata
        // for ad p1".
        String reason = String.format("Missing queryInfoMetadata for ad %s", field.getKey());
        return new GmaAdapterError(ErrorCode.QUERY_NOT_FOUND_ERROR, reason, field.getKey(), field.getValue(), reason);
    }

    public static GmaAdapterError adNotLoaded(ResultField field) {
        String reason = String.format("Cannot show ad that is not loaded for placement %s", field.getKey());
        return new GmaAdapterError(ErrorCode.AD_NOT_LOADED_ERROR, reason, field.getKey(), field.getValue(), reason);
    }

    /**
     * The arguments are in the order placement id, type, reason.
     */
    public static GmaAdapterError noAdForPlacement(String placementId, String type, String reason) {
        return new GmaAdapterError(ErrorCode.NO_AD_ERROR, reason, placementId, type, reason);
    }
}
