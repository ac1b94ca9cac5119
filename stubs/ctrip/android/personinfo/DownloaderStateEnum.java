/*
 * Stand-in for the host app's common-passenger module: the loading state of a passenger download.
 * A manager with no download running reports null.
 */
package ctrip.android.personinfo;

public enum DownloaderStateEnum {
    isLoading
}
