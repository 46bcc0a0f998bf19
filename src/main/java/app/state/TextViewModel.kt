package app.state

import q0.p.a0
import q0.p.t

class TextViewModel : a0() {
    /**
     * This val holds one instance for the whole life of the view model.
     */
    val text: t<String> = t()

}
