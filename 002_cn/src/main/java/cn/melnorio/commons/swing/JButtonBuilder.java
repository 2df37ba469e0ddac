/*
 * Creates a JButton with the given text through an instance obtained from builder().
 */
package cn.melnorio.commons.swing;

import javax.swing.JButton;

public class JButtonBuilder {
    private JButtonBuilder() {
    }

    public static JButtonBuilder builder() {
        return new JButtonBuilder();
    }

    public JButton button(String text) {
        return new JButton(text);
    }
}
