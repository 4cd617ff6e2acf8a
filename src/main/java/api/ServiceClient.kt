/*
 * Wraps a FileService so it can be passed as one dependency.
 */
package api

import app.download.FileService

class ServiceClient(val service: FileService)
