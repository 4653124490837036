package crashsettings

/** Settings fetched for the app; reports are sent once they arrive. */
class AppSettings
