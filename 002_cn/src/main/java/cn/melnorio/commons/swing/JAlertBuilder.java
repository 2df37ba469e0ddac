/*
 * Shows a plain message dialog with no parent component; instances come only from builder(), as
 * the constructor is private.
 */
package cn.melnorio.commons.swing;

import javax.swing.JOptionPane;

public class JAlertBuilder {
    private JAlertBuilder() {
    }

    public static JAlertBuilder builder() {
        return new JAlertBuilder();
    }

    public void alert(String message) {
        JOptionPane.showMessageDialog(null, message);
    }

}
