package app.res

/** Posted when a remote account's details change (connected, renamed, info fetched). */
class RemoteAccountUpdatedEvent
