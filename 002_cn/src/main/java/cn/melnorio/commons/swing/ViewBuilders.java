/*
 * Static shortcuts that return the builder() result of the button, alert and menu builder classes.
 */
package cn.melnorio.commons.swing;

public class ViewBuilders {

    public static JButtonBuilder buttonBuilder() {
        return JButtonBuilder.builder();
    }

    public static JAlertBuilder alertBuilder() {
        return JAlertBuilder.builder();
    }

    public static JMenuBuilder menuBuilder() {
        return JMenuBuilder.builder();
    }
}
