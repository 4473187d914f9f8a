package app.res

/** Posted when a cloud account has been connected and its info fetched. */
class AccountAddedEvent(@JvmField val account: RemoteAccount?)
