/*
 * Non-instantiable entry point that delegates to each builder's static builder() to hand out
 * button, alert and menu builders.
 */
package cn.melnorio.commons.swing;

public class Swings {
    private Swings() {
    }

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
