/*
 * Holds three fixed int arrays of attribute identifiers, grouped as theme, text and layout sets,
 * and exposes them as public static constants.
 */
package app.attrs;

public abstract class ThemeAttrIds {
    public static final int[] THEME_ATTRS = {16843173, 16843551, 16844359, 2130903084, 2130903231};
    public static final int[] TEXT_ATTRS = {2130903202, 2130903203, 2130903204, 2130903205, 2130903206, 2130903207, 2130903208, 2130903209};
    public static final int[] LAYOUT_ATTRS = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903200, 2130903210, 2130903211, 2130903212, 2130903386};
}
