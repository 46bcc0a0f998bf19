package app.profile.source

interface RemoteItemStore
