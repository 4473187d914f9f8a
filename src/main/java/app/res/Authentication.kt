package app.res

/** Sign-in to a cloud account; ErrorMessageEvent carries a message for the screen that started it. */
object Authentication {
    class ErrorMessageEvent(@JvmField val message: String)
}
