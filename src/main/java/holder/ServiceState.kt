package holder

/** The user's agreement as the reporting agent of support type [type] keeps it. */
class ServiceState(val type: Int) {
    var agreed: Boolean = false
    var agreement: String = ""
}
