/*
 * Themed widget contract; every implementer shares one ThemeManager instance.
 */
package nl.fenrilix.mpki.gui.widget;

import nl.fenrilix.mpki.gui.theme.ThemeManager;

public interface BrandingView {
    ThemeManager themeManager = ThemeManager.getInstance();

    void applyTheme();
}
