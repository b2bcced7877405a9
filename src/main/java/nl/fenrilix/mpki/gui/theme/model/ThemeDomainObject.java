/*
 * A keyed theme item, where getAttribute picks its ThemeModel map.
 */
package nl.fenrilix.mpki.gui.theme.model;

public interface ThemeDomainObject {

    String getKey();

    String getAttribute();
}
