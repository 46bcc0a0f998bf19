package app.profile.source

interface LocalItemStore
