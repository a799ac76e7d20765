package app.wallpaper

/**
 * Exception for BnRActiveWallpaper errors; the message-only constructor adds the tag prefix.
 */
class WallpaperException : RuntimeException {
    /**
     * The other constructors keep the message as given.
     */
    constructor(message: String) : super("[BnRActiveWallpaper] $message")
    constructor() : super()
    constructor(message: String, kind: Int) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)
}
