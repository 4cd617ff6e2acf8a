/*
 * Holds the PageApi instance so it can be passed around as one object.
 */
package api

class ApiClient(val api: PageApi)
