package googleapi

/** Availability of the Google APIs; one shared instance. */
class ApiAvailability {
    companion object {
        @JvmField
        val shared = ApiAvailability()
    }
}
