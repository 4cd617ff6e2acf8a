package app.view.text

/**
 * Told, with the reporting view's tag, that a text view was chosen, coloured or edited.
 */
interface TextCallback {
    fun onFontChosen(it: String)
    fun onColorChosen(it: String)
    fun onTextEdited(it: String)
}
