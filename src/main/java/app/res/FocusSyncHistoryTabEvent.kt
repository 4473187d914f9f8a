package app.res

/** Asks the main screen to show the sync history page. */
class FocusSyncHistoryTabEvent
