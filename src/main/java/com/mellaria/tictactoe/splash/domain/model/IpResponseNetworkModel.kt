/*
 * Holds a country code and a country name, either of which may be null.
 */
package com.mellaria.tictactoe.splash.domain.model

class IpResponseNetworkModel (val countryCode: String?, val country: String?)
