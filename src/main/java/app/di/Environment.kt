package app.di

/** The backend the app talks to. */
enum class Environment { TEST, PROD }
