/*
 * Holds a validation outcome as an error flag plus messages keyed by property path. Validations
 * fills it, and callers read it as a map or as one joined string.
 */
package cn.melnorio.commons.extra.validate;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证结果
 */
public class ValidationResult {

    /**
     * Set only through setHasErrors; adding a message does not change it.
     */
    private boolean hasErrors = false;
    private Map<String, String> errorMsgMap = new HashMap<>();

    public boolean hasErrors() {
        return hasErrors;
    }

    public void addErrorMsg(String key, String value) {
        if (errorMsgMap == null) {
            errorMsgMap = new HashMap<>(16);
        }
        errorMsgMap.put(key, value);
    }

    public String getErrorMsg() {
        if (errorMsgMap == null || errorMsgMap.isEmpty()) {
            return "";
        }

        // HashMap iteration order, not insertion order, decides the joined order. An earlier
        // message for the same key was already replaced in addErrorMsg.
        return String.join(";", errorMsgMap.values());
    }

    @Override
    public String toString() {
        return "ValidationResult [hasErrors=" + hasErrors + ", errorMsg=(" + getErrorMsg() + ")]";
    }

    public void setHasErrors(final boolean hasErrors) {
        this.hasErrors = hasErrors;
    }

    public Map<String, String> getErrorMsgMap() {
        return errorMsgMap;
    }
}
