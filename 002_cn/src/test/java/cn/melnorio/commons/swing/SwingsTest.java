/*
 * Checks that the button and menu builders create components whose text is the label passed to
 * them.
 */
package cn.melnorio.commons.swing;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SwingsTest {

    @Test
    void buildersMakeTheirComponents() {
        assertEquals("OK", Swings.buttonBuilder().button("OK").getText());
        assertEquals("File", ViewBuilders.menuBuilder().menu("File").getText());
    }
}
