/*
 * Holds a validation outcome as an error flag plus messages keyed by name, and joins the messages
 * into one display string. The flag changes only through setHasErrors, so adding a message does
 * not raise it by itself.
 */
package cn.melnorio.commons.validate;

import java.util.HashMap;
import java.util.Map;

public class ValidationResult {

    private boolean hasErrors = false;

    private Map<String, String> errorMsgMap = new HashMap<>();

    public boolean hasErrors() {
        return hasErrors;
    }

    public void setHasErrors(boolean hasErrors) {
        this.hasErrors = hasErrors;
    }

    /**
     * A repeated key replaces the earlier message.
     */
    public void addErrorMsg(String key, String value) {
        if (errorMsgMap == null) {
            errorMsgMap = new HashMap<String, String>();
        }

        errorMsgMap.put(key, value);
    }

    public String getErrorMsg() {
        if (errorMsgMap == null || errorMsgMap.isEmpty()) {
            return "";
        }

        int index = 0;
        StringBuilder buffer = new StringBuilder();
        for (Map.Entry<String, String> entry : errorMsgMap.entrySet()) {
            index++;
            // Numbering appears only with two or more messages, e.g. "1. a  2. b  " versus "a  ",
            // following the map's unordered iteration.
            if (errorMsgMap.size() > 1) {
                buffer.append(index).append(". ");
            }
            buffer.append(entry.getValue()).append("  ");
        }
        return buffer.toString();
    }

    @Override
    public String toString() {
        return "ValidationResult [hasErrors=" + hasErrors + ", errorMsg=(" + getErrorMsg() + ")]";
    }

}
