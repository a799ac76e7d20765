package app.importer

/**
 * Thrown by ProjectImporter when a project file has no readable wonderland.json.
 */
class ImportException(message: String) : RuntimeException(message)
