package app.editing.helper

import androidx.transition.AutoTransition

/** The transition of the editor's tool panel when a layer is selected. */
class EditorHelper : AutoTransition()
