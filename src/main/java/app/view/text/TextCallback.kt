package app.view.text

/**
 * Receives the chosen font, color or edited text; any value may be null.
 */
interface TextCallback {
    fun onFontChosen(it: String?)
    fun onColorChosen(it: String?)
    fun onTextEdited(it: String?)
}
