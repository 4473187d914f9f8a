package app.res

/** Posted when the user logs out of a remote account. */
class AccountLogoutEvent
