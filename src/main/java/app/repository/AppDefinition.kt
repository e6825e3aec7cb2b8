package app.repository

/**
 * The app-wide definition the trip search view model is built with (a Koin single). Its members
 * come with the jobs that read them: the search events (ShowPermissionRequest) and the travel
 * plan's data (the e-mail of the travel plan).
 */
class AppDefinition
