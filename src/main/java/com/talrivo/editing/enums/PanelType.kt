package com.talrivo.editing.enums

/** Which tool the editor's bottom panel ([editor.panel.PanelFragment]) shows. */
enum class PanelType {
    FONTS, COLORS, OPACITY, SPACING, FORMAT, ORDER, FILTER, TINT, IMAGE_RADIUS, BACKGROUND, BACKGROUND_ELEMENTS
}
