package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DefaultViewSettingsTest {

    @Test
    void viewAndModelCoordinatesFollowOriginAndScale() {
        DefaultViewSettings settings = new DefaultViewSettings();
        settings.setOrigin(100, 50);
        settings.setScale(2.0);

        // A click 40 pixels right of the view corner lies 20 model units right of the origin.
        assertEquals(120.0, settings.toModelX(40), 1e-9);
        assertEquals(55.0, settings.toModelY(10), 1e-9);
        assertEquals(40, settings.toViewX(120.0));
        assertEquals(10, settings.toViewY(55.0));
        // A model position between two pixels rounds to the nearer one.
        assertEquals(41, settings.toViewX(120.3));
    }
}
