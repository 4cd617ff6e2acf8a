package com.talrivo.editing.enums

/** What ContentDownloader reports to its listener about one download. */
enum class DownloadState {
    DOWNLOAD_STARTED, DOWNLOAD_PROGRESS, DOWNLOAD_COMPLETED, DOWNLOAD_CANCELLED, ERROR
}
