package transition

import androidx.transition.AutoTransition

/** The fade-and-move transition of the editor's tool panel when it appears. */
class PanelTransition : AutoTransition()
