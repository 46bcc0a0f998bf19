/*
 * Empty marker interface; NotifRepository implements it but declares its own methods.
 */
package app.factory.playback

interface DownloadRepository
