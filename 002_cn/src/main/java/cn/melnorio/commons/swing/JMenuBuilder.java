/*
 * Creates a JMenu with the given text through an instance obtained from builder().
 */
package cn.melnorio.commons.swing;

import javax.swing.JMenu;

public class JMenuBuilder {
    private JMenuBuilder() {
    }

    public static JMenuBuilder builder() {
        return new JMenuBuilder();
    }

    public JMenu menu(String text) {
        return new JMenu(text);
    }
}
