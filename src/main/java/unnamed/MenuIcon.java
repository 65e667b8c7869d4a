package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * The icon of a menu item: another icon drawn in a square of menu icon size, scaled down (never
 * up) to fit and centred. Without an icon it draws nothing but keeps the space, so the labels of
 * items with and without icons line up.
 */
public class MenuIcon implements Icon {

    /** The side of the square, in pixels. */
    private static final int SIZE = 16;

    private final Icon icon;

    /**
     * @param icon the icon to draw, or null
     */
    public MenuIcon(Icon icon) {
        this.icon = icon;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
            return;
        }
        double scale = Math.min(1.0, Math.min((double) SIZE / icon.getIconWidth(),
                (double) SIZE / icon.getIconHeight()));
        int width = (int) Math.round(icon.getIconWidth() * scale);
        int height = (int) Math.round(icon.getIconHeight() * scale);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.translate(x + (SIZE - width) / 2, y + (SIZE - height) / 2);
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2.scale(scale, scale);
            icon.paintIcon(c, g2, 0, 0);
        } finally {
            g2.dispose();
        }
    }

    @Override
    public int getIconWidth() {
        return SIZE;
    }

    @Override
    public int getIconHeight() {
        return SIZE;
    }
}
